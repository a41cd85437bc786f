/*
 * Drives the splash screen. It starts the visitor login and the config sync, then either asks the
 * view for the agreement dialog or goes on to permissions. After the permission prompt it reports
 * device info, sets "SP_KEY_PERMISSION" and marks privacy as agreed. It then loads the splash ad
 * two seconds later, or jumps to the main page when the permissions are not granted. Once the flag
 * is set, later launches skip the prompt and load the ad at once.
 */
package com.norrotor.quicklymake.mvp.presenter

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.lib.base.App
import app.http.AppRequest
import app.ads2.CountdownHelper
import app.ads2.DeviceInfo
import com.norrotor.quicklymake.mvp.view.SplashIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.blankj.utilcode.util.SPUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class SplashPresenter : BasePresenter<SplashIView>() {

    /**
     * Login and config requests go out on every call, before privacy agreement is checked. Their
     * results reach only their callbacks and never the view.
     */
    fun showAgreementDialog(activity: FragmentActivity) {
        //游客登陆
        visitorLogin()
        //同步config数据
        reqConfig()
        if (App.getInstance().isAgreePrivacy) {
            reqPermissions(activity)
        } else {
            ifViewAttached { view -> view.showAgreementDialog() }
        }


    }

    private fun visitorLogin() {
        AppRequest.INSTANCE.login(LoginCallback())
    }

    private fun reqConfig() {
        AppRequest.INSTANCE.getConfig(AppConfigCallback())

    }

    /**
     * The upload happens only when the oaid lookup hands a value to PhoneInfoReporter.
     */
    private fun sendKSInfo() {
        DeviceInfo.getOaid(PhoneInfoReporter)
    }

    fun reqPermissions(activity: FragmentActivity) {
        // Once this flag is set, sendKSInfo and onPrivacyAgreed are skipped too, so they run only
        // on the launch that showed the prompt.
        if (SPUtils.getInstance().getBoolean("SP_KEY_PERMISSION", false)) {
            ifViewAttached { view -> view.loadSplashAd() }
            return
        }
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe({ granted: Boolean? ->
                sendKSInfo()
                // The key is set to true whatever granted is, so the prompt comes up again only
                // while it stays false.
                SPUtils.getInstance().put("SP_KEY_PERMISSION", true)
                App.getInstance().onPrivacyAgreed()
                // Only granted == true loads the ad after a 2000 ms delay; false or null goes to
                // the main page.
                if (granted == true) {
                    //延时2秒后加载开屏广告
                    Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .compose(CountdownHelper.schedulerTransformer())
                        .subscribe {
                            ifViewAttached { view -> view.loadSplashAd() }
                        }
                } else {
                    ifViewAttached { view -> view.jumpToMainPage() }
                }
            }) {
                // An error from the permission stream also goes to the main page, and since the
                // success branch never runs, the flag stays false.
                ifViewAttached { view -> view.jumpToMainPage() }
            }
    }
}
