package com.icecream.adshell.http

import com.yunyuan.baselib.base.bean.BaseBean

/**
 * The ad shell's config: ad places (interval and daily-cap rules per place id) and the floating
 * operation ad shown on the home page.
 */
class AdBean : BaseBean() {
    var places: MutableList<AdPlace>? = null
    var operation: OperationData? = null

    /**
     * Rules of one ad place. Times are in seconds; a count of zero or less turns that rule off
     * (see HomeTabAdManager).
     */
    class AdPlace(
        var placeId: String = "",
        /** Hot launch: least time in the background before the interstitial shows. */
        var intervalTime: Int = 0,
        /** Most interstitials per day. */
        var countDaily: Int = 0,
        /** Flagged tab clicks needed between two tab interstitials. */
        var intervalTabTimes: Int = 0,
        /** Least time between two tab interstitials. */
        var intervalInterstitialTime: Int = 0
    ) : BaseBean()

    /** Floating operation ad: an image that opens [url] (an http(s) page or a route). */
    class OperationData(
        var image: String? = null,
        var url: String? = null,
        var title: String? = null
    ) : BaseBean()
}
