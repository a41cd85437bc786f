// Stand-in for the ad SDK's interstitial ad: shows a plain placeholder full screen over the app
// (PlaceholderAdActivity) and reports start, finish, show, click and close (or error) like a real SDK.
// No real ad is loaded.
package app.sdk.ad.interstitial

import android.app.Activity
import app.adsdk.AdListener
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import app.adsdk.PlaceholderAd

class InterstitialAd {
    private var listener: AdListener? = null
    private var ad: PlaceholderAd.FullScreen? = null
    private val closeTask = Runnable { close(false) }

    fun load(activity: Activity, request: AdRequestConfig, listener: AdListener?) {
        this.listener = listener
        val adId = request.adId
        val position = (request.adType ?: AdPosition.INTERSTITIAL).name
        listener?.onAdStart(adId)
        val fullScreen = PlaceholderAd.FullScreen("插屏广告", "关闭", {
            this.listener?.onFinish(true, adId, PlaceholderAd.SOURCE.name, position)
            this.listener?.onAdShow(PlaceholderAd.SOURCE)
            PlaceholderAd.handler.postDelayed(closeTask, PlaceholderAd.showMillis)
        }, { close(true) }) {
            this.listener?.onAdClick(PlaceholderAd.SOURCE)
        }
        if (!PlaceholderAd.showFullScreen(activity, fullScreen)) {
            listener?.onFinish(false, adId, PlaceholderAd.SOURCE.name, position)
            listener?.onAdError(PlaceholderAd.SOURCE, adId, "-1", "activity finishing", false)
            this.listener = null
            return
        }
        ad = fullScreen
    }

    /** [byUser]: the close button was pressed (true) or the ad ended by itself (false). */
    private fun close(byUser: Boolean) {
        val l = listener ?: return
        listener = null
        PlaceholderAd.handler.removeCallbacks(closeTask)
        ad?.finish()
        ad = null
        l.onAdClose(PlaceholderAd.SOURCE, byUser)
    }

    /** Tears the ad down; a still-visible ad is reported closed first. */
    fun destroy() {
        close(false)
    }
}
