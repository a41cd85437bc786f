// Stand-in for the ad SDK's native ad loader: renders a plain placeholder into the request's container and
// reports start, finish, render, show, click and close (the close button) like a real SDK. No real ad.
package core.ads.load

import android.app.Activity
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import app.adsdk.PlaceholderAd

class AdLoader {
    /** [options] is unused by the stand-in (callers pass null). */
    fun load(activity: Activity, options: Any?, config: AdRequestConfig) {
        val l = config.listener
        val adId = config.adId
        val position = (config.adType ?: AdPosition.NATIVE).name
        l?.onAdStart(adId)
        val container = config.container
        if (container == null || activity.isFinishing) {
            l?.onFinish(false, adId, PlaceholderAd.SOURCE.name, position)
            l?.onAdError(PlaceholderAd.SOURCE, adId, "-1", "no container", false)
            return
        }
        l?.onFinish(true, adId, PlaceholderAd.SOURCE.name, position)
        lateinit var view: FrameLayout
        // The close button removes the ad: reported as a close by the user.
        view = PlaceholderAd.view(activity, "信息流广告", "×", {
            PlaceholderAd.remove(view)
            l?.onAdClose(PlaceholderAd.SOURCE, true)
        }) { l?.onAdClick(PlaceholderAd.SOURCE) }
        val width = if (config.width > 0) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, config.width.toFloat(), activity.resources.displayMetrics
        ).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        val height = (activity.resources.displayMetrics.density * 180).toInt()
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(width, height))
        l?.onAdRender(view, PlaceholderAd.SOURCE, null)
        l?.onAdShow(PlaceholderAd.SOURCE)
    }
}
