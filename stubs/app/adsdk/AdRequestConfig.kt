// Stand-in for the ad SDK's request configuration (one builder for native, interstitial and reward video
// requests; the SDK's AdConfig/AdRequest/AdRequestConfig builders are the same concept).
package app.adsdk

import android.view.ViewGroup

class AdRequestConfig private constructor(b: Builder) {
    val adId: String = b.adId
    val adType: AdPosition? = b.adType
    val container: ViewGroup? = b.container
    /** Ad width in dp; 0 = the container's width. */
    val width: Int = b.width
    val listener: AdListener? = b.listener

    class Builder {
        internal var adId: String = ""
        internal var adType: AdPosition? = null
        internal var container: ViewGroup? = null
        internal var width: Int = 0
        internal var listener: AdListener? = null

        fun setAdId(adId: String) = apply { this.adId = adId }
        fun setPlaceId(placeId: String) = setAdId(placeId)
        fun setAdType(type: AdPosition) = apply { adType = type }
        fun setAdTypeForReport(type: AdPosition) = setAdType(type)
        fun setContainer(container: ViewGroup) = apply { this.container = container }
        fun setWidth(widthDp: Int) = apply { width = widthDp }
        /** The stand-in keeps neither the extra nor the cache flag. */
        fun setExtra(extra: String) = this
        fun setCacheable(cacheable: Boolean) = this
        fun setListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdRequestConfig(this)
    }
}
