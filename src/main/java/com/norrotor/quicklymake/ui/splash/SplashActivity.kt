/*
 * Runs the cold-start entry page. A launch carrying EXTRA_DATA goes straight to the homepage,
 * while a plain launch reports activation and asks the presenter to show the agreement dialog.
 * Agreeing stores consent and hands the permission request to the presenter. loadSplashAd builds a
 * SplashAd whose Callback leads to jumpToMainPage, and that method shares readyToJump with
 * onResume and onPause. Once armed, it shows an AdHelper splash ad and opens the homepage from
 * that ad's result, while AdHelper also receives this activity's resumes and activity results.
 */
package com.norrotor.quicklymake.ui.splash

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norrotor.quicklymake.databinding.ActivitySplashBinding
import com.norrotor.quicklymake.mvp.presenter.SplashPresenter
import com.norrotor.quicklymake.mvp.view.SplashIView
import com.jiuluo.newinfo.R
import com.yunyuan.baselib.base.mvp.BaseMvpActivity
import app.ads.AdHelper
import app.ads.report.ActionReporter
import app.ads.report.AdEventType
import app.ads.report.AdSdkReporter
import app.ads.splash.SplashAd
import app.ads2.BaseAdListener
import app.adsdk.AdListener
import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import app.dialog.AgreementDialog
import app.router.RouteNavigator
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.ImmersionBar

@Route(path = "/quickly/splashpage")
open class SplashActivity : BaseMvpActivity<SplashIView, SplashPresenter, ActivitySplashBinding>(),
    SplashIView {
    /**
     * Public; the ad callbacks read its adUnitId for reports, and onDestroy releases and clears
     * it.
     */
    var splashAd: SplashAd? = null
    /**
     * Set by a jumpToMainPage call made while it is clear and cleared by the next one, which is
     * the call that leaves; onPause also clears it.
     */
    var readyToJump: Boolean = false
    override fun getLayoutBind(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun assignViews() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(false)
        statusBar.transparentStatusBar()
        statusBar.fitsSystemWindows(false)
        statusBar.init()
        // hasExtra is reached through intent?, so the result is Boolean? and comparing it with
        // true treats a missing intent as having no extra.
        val hasExtraData = intent?.hasExtra("EXTRA_DATA")
        if (hasExtraData == true) {
            val data = intent.getStringExtra("EXTRA_DATA")
            // The extra is forwarded as read, even when getStringExtra gives null, and CLEAR_TOP
            // closes activities above an existing homepage instance in the task instead of adding
            // another; this page then finishes before any report, dialog or ad.
            ARouter.getInstance().build("/quickly/homepage").withString("EXTRA_DATA",data)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
            finish()
            return
        }
        // Activation is reported only on the path without EXTRA_DATA, and before the agreement
        // dialog is requested.
        ActionReporter.reportAppActivate()
        presenter.showAgreementDialog(this)
    }

    // The first call only arms the flag; a second call while it is armed leaves the page.
    override fun jumpToMainPage() {
        if (readyToJump) {
            // When armed, the homepage opens from the AdHelper callback whatever result value it
            // gets, and this page finishes when the homepage arrives. The flag is disarmed, so a
            // repeated request doesn't show the AdHelper ad or open the homepage again.
            readyToJump = false
            // AdHelper gets this activity as its host, so its later onActivityResult and resume
            // calls below belong to the same ad flow.
            AdHelper.showSplashAd(this, object : AdHelper.AdResultCallback {
                override fun onResult(result: Int) {
                    RouteNavigator.navigateFromActivity("/quickly/homepage", this@SplashActivity, null)
                }
            })
            return
        }
        readyToJump = true
    }

    override fun loadSplashAd() {
        val adWidth = ScreenUtils.getScreenWidth()
        // Scaled to 82% and truncated to Int; for example, a screen height of 2000 gives 1640.
        val adHeight = (ScreenUtils.getScreenHeight()*0.82f).toInt()

        val container = binding?.adContainer
        // With no container the error is reported and this counts toward jumpToMainPage's two
        // calls, so the AdHelper ad and the homepage can still follow without this splash ad.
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
        // Every report built in these callbacks reads splashAd?.adUnitId, which stays unset until
        // build() returns and its result is stored.
        val builder = SplashAd.Builder(this).apply {
                // 设置广告展示容器
                setContainer(container)
                // 设置广告宽、高
                setSize(adWidth, adHeight)
                // 设置广告超时时间
                setTimeout(5)
                setTag("SPLASH")
                setCallback(object : SplashAd.Callback {
                    override fun onRequest() {
                        AdSdkReporter.sendSplashAdEvent(
                            AdPlatform.NULL,
                            AdPosition.SPLASH,
                            AdEventType.REQUEST,
                            splashAd?.adUnitId ?: "",
                            "SPLASH"
                        )
                    }

                    // The listener overrides report and restyle only; navigation comes from the
                    // Callback's onSkip and onDismiss.
                    override fun createListener(position: AdPosition?): AdListener = object :
                        BaseAdListener(AdPosition.SPLASH) {
                        override fun onAdStart(adId: String) {
                            super.onAdStart(adId)
                            // The overlay and white background appear only when an ad starts, so a
                            // failed load keeps the layout as inflated.
                            binding?.adOverlay?.visibility = View.VISIBLE
                            binding?.adContainer?.setBackgroundColor(Color.WHITE)
                        }

                        override fun onFinish(
                            success: Boolean,
                            adId: String,
                            source: String,
                            position: String?,
                        ) {
                            super.onFinish(success, adId, source, position)
                        }

                        override fun onAdSkip(type: AdPlatform?) {
                            super.onAdSkip(type)
                            AdSdkReporter.sendSplashAdEvent(
                                type ?: AdPlatform.NULL,
                                AdPosition.SPLASH,
                                AdEventType.SKIPCLICK,
                                splashAd?.adUnitId ?: "",
                                "SPLASH",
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
                                "SPLASH",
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
                                "SPLASH",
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
                                "SPLASH",
                                ""
                            )
                        }

                        override fun onAdClose(type: AdPlatform?, success: Boolean) {
                            super.onAdClose(type, success)
                            LogUtils.d("执行onAdDismiss type")
                            // A close is reported as SKIPCLICK, the same type used by onAdSkip and
                            // onSkip.
                            AdSdkReporter.sendSplashAdEvent(
                                type ?: AdPlatform.NULL,
                                AdPosition.SPLASH,
                                AdEventType.SKIPCLICK,
                                splashAd?.adUnitId ?: "",
                                "SPLASH",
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
                            "SPLASH"
                        )
                        // Skip and dismiss both call jumpToMainPage, so with the flag clear, a
                        // skip followed by a dismiss counts as two calls and reaches the AdHelper
                        // ad.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to AdHelper after the base class has handled it, whatever the
        // request code.
        AdHelper.onActivityResult(requestCode,resultCode,data)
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
        // Clearing the flag makes a jump requested while the page is paused wait for the next
        // onResume instead of opening the AdHelper ad in the background.
        readyToJump = false
    }

    override fun onResume() {
        super.onResume()
        // AdHelper.resume runs before jumpToMainPage, so AdHelper has been resumed before the
        // armed branch can call showSplashAd.
        AdHelper.resume()
        jumpToMainPage()
    }

    override fun showAgreementDialog() {
        // The app name fills the dialog title and replaces every _todo_ placeholder in the
        // agreement text.
        val appName = AppUtils.getAppName()
        // The title joins a fixed greeting with the app name; the last argument is passed as an
        // empty string.
        val dialog = AgreementDialog(
            this,
            "欢迎使用${appName}",
            getString(R.string.agreeContent).replace("_todo_", appName),
            ""
        )
        // Consent is stored under SP_AGREEMENT_KEY in both branches: refusing writes false and
        // closes the page, while agreeing writes true and hands this activity to the presenter's
        // permission request.
        dialog.setListener(object : AgreementDialog.Listener {
            override fun onDisagree() {
                SPUtils.getInstance().put("SP_AGREEMENT_KEY",false)
                finish()
            }

            override fun onAgree() {
                SPUtils.getInstance().put("SP_AGREEMENT_KEY",true)
                presenter.reqPermissions(this@SplashActivity)
            }
        })
        // Nothing here moves the flow on by itself; the page waits until the user picks one of the
        // two listener branches.
        dialog.show()
    }
}
