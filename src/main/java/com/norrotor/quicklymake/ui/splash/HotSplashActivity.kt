/*
 * Shows a splash ad on a hot launch, then closes so the page underneath comes back. assignViews
 * sets up the status bar and calls loadSplashAd. That builds a SplashAd whose listener only
 * reports events and restyles the layout, while the Callback's onSkip and onDismiss lead out
 * through jumpToMainPage. jumpToMainPage is a two-call handshake on readyToJump, shared with the
 * lifecycle: onResume makes one call and onPause clears the flag. So the page closes only once an
 * ad end and a resume have both happened since the latest pause, in either order.
 */
package com.norrotor.quicklymake.ui.splash

import android.graphics.Color
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrotor.quicklymake.databinding.ActivitySplashBinding
import com.norrotor.quicklymake.mvp.presenter.HotSplashPresenter
import com.norrotor.quicklymake.mvp.view.HotSplashIView
import com.yunyuan.baselib.base.mvp.BaseMvpActivity
import app.ads.hometab.HomeTabAdManager
import app.ads.report.AdEventType
import app.ads.report.AdSdkReporter
import app.ads.splash.SplashAd
import app.ads2.BaseAdListener
import app.adsdk.AdListener
import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/quickly/hotsplash")
class HotSplashActivity : BaseMvpActivity<HotSplashIView, HotSplashPresenter, ActivitySplashBinding>(),
    HotSplashIView {
    /**
     * Kept so the callbacks can read its adUnitId for reports and so onDestroy can release it; it
     * is null before build() returns and after onDestroy.
     */
    private  var splashAd: SplashAd? = null
    /**
     * Set by the first jumpToMainPage call and cleared by onPause and on leaving, so the page leaves
     * only on a second call made since the latest resume.
     */
    var readyToJump: Boolean = false
    override fun getLayoutBind(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    /**
     * The status bar is made transparent and stops fitting system windows before the ad loads, so
     * the ad area can reach under the status bar.
     */
    override fun assignViews() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(false)
        statusBar.transparentStatusBar()
        statusBar.fitsSystemWindows(false)
        statusBar.init()
        loadSplashAd()
    }

    // The first call only arms the flag; a second call while it is armed leaves the page.
    override fun jumpToMainPage() {
        if (readyToJump) {
            // Disarmed, so a repeated request doesn't ask for the hot-launch ad again.
            readyToJump = false
            HomeTabAdManager.getInstance().tryShowHotLaunchAd()
            finish()
            return
        }
        readyToJump = true
    }


    override fun loadSplashAd() {
        val adWidth = ScreenUtils.getScreenWidth()
        // Scaled to 82% and truncated to Int; for example, a screen height of 2000 gives 1640.
        val adHeight = (ScreenUtils.getScreenHeight()*0.82f).toInt()
        val container = binding?.adContainer
        // With no container there is nothing to show the ad in, so the error is reported and this
        // counts as one of jumpToMainPage's two calls; if the flag was already armed, or once a
        // later call arrives, the page closes without any ad.
        if (container == null) {
            AdSdkReporter.sendSplashAdEvent(
                AdPlatform.NULL,
                AdPosition.SPLASH,
                AdEventType.ERROR,
                "",
                "",
                "splash ad layout null"
            )
            jumpToMainPage()
            return
        }
        // Every report below reads splashAd?.adUnitId, which stays unset until build() returns and
        // its result is stored.
        val builder = SplashAd.Builder(this).apply {
            // 设置广告展示容器
            setContainer(container)
            // 设置广告宽、高
            setSize(adWidth, adHeight)
            // 设置广告超时时间
            setTimeout(5)
            setTag("HOT-SPLASH")
            setCallback(object : SplashAd.Callback {
                override fun onRequest() {
                    AdSdkReporter.sendSplashAdEvent(
                        AdPlatform.NULL,
                        AdPosition.SPLASH,
                        AdEventType.REQUEST,
                        splashAd?.adUnitId ?: "",
                        "HOT-SPLASH"
                    )
                }

                // The listener overrides only report to AdSdkReporter and adjust the views; none
                // of them navigates, which is left to the Callback's onSkip and onDismiss.
                override fun createListener(position: AdPosition?): AdListener = object :
                    BaseAdListener(AdPosition.SPLASH) {
                    override fun onAdStart(adId: String) {
                        super.onAdStart(adId)
                        // The overlay and white background appear only when an ad starts, so a
                        // failed load leaves the layout as it was inflated.
                        binding?.adOverlay?.visibility = View.VISIBLE
                        binding?.adContainer?.setBackgroundColor(Color.WHITE)
                    }

                    override fun onFinish(success: Boolean, adId: String, source: String, position: String?) {
                        super.onFinish(success, adId, source, position)
                    }

                    override fun onAdSkip(type: AdPlatform?) {
                        super.onAdSkip(type)
                        AdSdkReporter.sendSplashAdEvent(
                            type ?: AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.SKIPCLICK,
                            splashAd?.adUnitId ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdError(
                        type: AdPlatform?,
                        error: String?,
                        source: String?,
                        errorMsg: String?,
                        flag: Boolean,
                    ) {
                        super.onAdError(type, error, source, errorMsg, flag)
                        AdSdkReporter.sendSplashAdEvent(
                            type ?: AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.ERROR,
                            splashAd?.adUnitId ?: "",
                            "HOT-SPLASH",
                            errorMsg
                        )
                    }

                    override fun onAdShow(type: AdPlatform?) {
                        super.onAdShow(type)
                        AdSdkReporter.sendSplashAdEvent(
                            type ?: AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.SHOW,
                            splashAd?.adUnitId ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdClick(type: AdPlatform?) {
                        super.onAdClick(type)
                        AdSdkReporter.sendSplashAdEvent(
                            type ?: AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.CLICK,
                            splashAd?.adUnitId ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdClose(type: AdPlatform?, success: Boolean) {
                        super.onAdClose(type, success)
                        LogUtils.d("执行onAdDismiss type")
                        // A close is reported with the same SKIPCLICK type as a skip.
                        AdSdkReporter.sendSplashAdEvent(
                            type ?: AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.SKIPCLICK,
                            splashAd?.adUnitId ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                }


                override fun onSkip() {
                    LogUtils.d("执行onSkipButtonClick")
                    // 跳过
                    AdSdkReporter.sendSplashAdEvent(
                        AdPlatform.NULL,
                        AdPosition.SPLASH,
                        AdEventType.SKIPCLICK,
                        splashAd?.adUnitId ?: "",
                        "HOT-SPLASH"
                    )
                    // Skip and dismiss both call jumpToMainPage, so with the flag clear, a skip
                    // followed by a dismiss counts as two calls and closes the page.
                    jumpToMainPage()
                }

                override fun onDismiss(shown: Boolean) {
                    LogUtils.d("执行onAdDismiss")
                    jumpToMainPage()
                }
            })
        }
        splashAd = builder.build()
        splashAd?.show()
    }

    override fun onDestroy() {
        // The ad is destroyed and the reference dropped before super.onDestroy, so splashAd does
        // not outlive the activity.
        splashAd?.destroy()
        splashAd = null
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // Clearing here means an ad that ends while the page is in the background only arms the
        // flag; for example, if an ad click opens another screen, the later dismiss arms it and
        // the return's onResume closes the page.
        readyToJump = false
    }

    override fun onResume() {
        super.onResume()
        // Each resume is one of the two calls: the page closes if the ad already ended after the
        // latest pause, and otherwise the flag waits for the ad's end.
        jumpToMainPage()
    }
}
