// Stand-in for the ad SDK's splash ad (app.ads.splash.SplashAd): shows a plain placeholder in the
// container and reports request, start, finish, show, then skip or close, in the order a real SDK does.
package app.ads.splash

import android.app.Activity
import android.view.ViewGroup
import app.adsdk.AdListener
import app.adsdk.AdPosition
import app.adsdk.PlaceholderAd

class SplashAd private constructor(
    private val activity: Activity,
    private val container: ViewGroup?,
    private val width: Int,
    private val height: Int,
    private val timeoutSeconds: Int,
    private val tag: String,
    private val callback: Callback?
) {
    interface Callback {
        fun onRequest()
        fun createListener(position: AdPosition?): AdListener
        fun onSkip()
        fun onDismiss(shown: Boolean)
    }

    /** The splash ad unit id; set when show() starts the request. */
    var adUnitId: String? = null
        private set

    private var listener: AdListener? = null
    private var adView: ViewGroup? = null
    private var finished = false
    private val closeTask = Runnable { close(false) }

    fun show() {
        adUnitId = SPLASH_AD_UNIT_ID
        val adId = SPLASH_AD_UNIT_ID
        callback?.onRequest()
        val l = callback?.createListener(AdPosition.SPLASH)
        listener = l
        l?.onAdStart(adId)
        if (container == null || activity.isFinishing) {
            l?.onFinish(false, adId, PlaceholderAd.SOURCE.name, AdPosition.SPLASH.name)
            l?.onAdError(PlaceholderAd.SOURCE, adId, "-1", "no container", false)
            finished = true
            callback?.onDismiss(false)
            return
        }
        l?.onFinish(true, adId, PlaceholderAd.SOURCE.name, AdPosition.SPLASH.name)
        val view = PlaceholderAd.view(activity, "开屏广告 $tag", "跳过", ::skip) {
            listener?.onAdClick(PlaceholderAd.SOURCE)
        }
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(if (width > 0) width else -1, if (height > 0) height else -1))
        adView = view
        l?.onAdShow(PlaceholderAd.SOURCE)
        // Shown for showMillis, but never longer than the request timeout.
        PlaceholderAd.handler.postDelayed(closeTask, minOf(PlaceholderAd.showMillis, timeoutSeconds * 1000L))
    }

    private fun skip() {
        if (finished) return
        finished = true
        PlaceholderAd.handler.removeCallbacks(closeTask)
        PlaceholderAd.remove(adView)
        listener?.onAdSkip(PlaceholderAd.SOURCE)
        callback?.onSkip()
    }

    private fun close(skipped: Boolean) {
        if (finished) return
        finished = true
        PlaceholderAd.remove(adView)
        listener?.onAdClose(PlaceholderAd.SOURCE, skipped)
        callback?.onDismiss(true)
    }

    /** Stops the ad silently: no more callbacks after this. */
    fun destroy() {
        finished = true
        PlaceholderAd.handler.removeCallbacks(closeTask)
        PlaceholderAd.remove(adView)
        adView = null
        listener = null
    }

    class Builder(private val activity: Activity) {
        private var container: ViewGroup? = null
        private var width = 0
        private var height = 0
        private var timeout = 5
        private var tag = ""
        private var callback: Callback? = null

        fun setContainer(container: ViewGroup) = apply { this.container = container }
        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun setTimeout(seconds: Int) = apply { timeout = seconds }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setCallback(callback: Callback) = apply { this.callback = callback }
        fun build() = SplashAd(activity, container, width, height, timeout, tag, callback)
    }

    companion object {
        private const val SPLASH_AD_UNIT_ID = "10029splashKP"
    }
}
