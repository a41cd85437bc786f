// Stand-in for the ad SDK's reward video loader: shows a plain placeholder "video" full screen over the app
// (PlaceholderAdActivity) and reports start, finish, show, reward verify (true), reward report and close in
// the order a real SDK does; closing early is a skip without reward. No real ad is loaded.
package app.adloader

import android.app.Activity
import app.adsdk.AdListener
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import app.adsdk.PlaceholderAd

class RewardVideoLoader {
    private var listener: AdListener? = null
    private var ad: PlaceholderAd.FullScreen? = null
    private var adId = ""
    private val completeTask = Runnable { complete() }

    fun load(activity: Activity, config: AdRequestConfig) {
        val l = config.listener
        listener = l
        adId = config.adId
        val position = (config.adType ?: AdPosition.REWARDVIDEOAD).name
        l?.onAdStart(adId)
        val fullScreen = PlaceholderAd.FullScreen("激励视频", "跳过", {
            listener?.onFinish(true, adId, PlaceholderAd.SOURCE.name, position)
            listener?.onAdShow(PlaceholderAd.SOURCE)
            PlaceholderAd.handler.postDelayed(completeTask, PlaceholderAd.showMillis)
        }, ::skip) {
            listener?.onAdClick(PlaceholderAd.SOURCE)
        }
        if (!PlaceholderAd.showFullScreen(activity, fullScreen)) {
            l?.onFinish(false, adId, PlaceholderAd.SOURCE.name, position)
            l?.onAdError(PlaceholderAd.SOURCE, adId, "-1", "activity finishing", false)
            listener = null
            return
        }
        ad = fullScreen
    }

    /** The video played to the end: reward verified, then the ad closes. */
    private fun complete() {
        val l = listener ?: return
        l.onRewardVerify(true)
        l.onRewardReport(PlaceholderAd.SOURCE, adId)
        close(false)
    }

    private fun skip() {
        val l = listener ?: return
        PlaceholderAd.handler.removeCallbacks(completeTask)
        l.onAdSkip(PlaceholderAd.SOURCE)
        close(true)
    }

    private fun close(isSkip: Boolean) {
        val l = listener ?: return
        listener = null
        ad?.finish()
        ad = null
        l.onAdClose(PlaceholderAd.SOURCE, isSkip)
    }
}
