// Stand-in for the ad SDK's place config (app.adloader.config.AdConfig), which the real SDK downloads from
// its own server. Here it is held in memory with fixed defaults.
package app.adloader.config

import com.icecream.adshell.http.AdBean

class AdConfig private constructor() {
    private val places = LinkedHashMap<String, AdBean.AdPlace>()

    /** The floating operation ad of the home page; null = none configured. */
    var operation: AdBean.OperationData? = null

    init {
        // The home tab interstitial place: hot launch after 30 s in the background, at most 10 a day,
        // every 3rd flagged tab click and at least 60 s apart.
        putPlace(AdBean.AdPlace("10029table8A", intervalTime = 30, countDaily = 10,
            intervalTabTimes = 3, intervalInterstitialTime = 60))
        // The home page's floating operation ad: an image that opens the withdraw tab.
        operation = AdBean.OperationData("ic_tab_checked", "/quickly/fragemnt/withdraw", "提现")
    }

    fun hasPlace(placeId: String): Boolean = places.containsKey(placeId)

    fun getPlace(placeId: String): AdBean.AdPlace? = places[placeId]

    private fun putPlace(place: AdBean.AdPlace) {
        places[place.placeId] = place
    }

    companion object {
        private val instance = AdConfig()

        @JvmStatic
        fun getInstance(): AdConfig = instance
    }
}
