package app.lib.base

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import app.ads.AdHelper
import app.ads.hometab.HomeTabAdManager
import app.ads2.DeviceInfo
import app.report.UserReporter
import app.router.RouteNavigator
import base.util.ChannelUtil
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.kwad.sdk.api.KsAdSDK
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.record.WithdrawRecordActivity
import com.norrotor.quicklymake.ui.splash.HotSplashActivity
import com.norrotor.quicklymake.ui.splash.SplashActivity
import com.norrotor.quicklymake.ui.tab.SignFragment
import com.norrotor.quicklymake.ui.tab.TaskFragment
import com.norrotor.quicklymake.ui.tab.VideoFragment
import com.norrotor.quicklymake.ui.tab.WithdrawFragment
import com.norrotor.quicklymake.ui.user.NewRedActivity
import com.norrotor.quicklymake.ui.web.H5Activity
import com.umeng.commonsdk.UMConfigure

/**
 * The Application. onCreate sets up blankj, ARouter with every route, the tab ad manager and the
 * hot splash on return from the background; what needs the user's consent starts in
 * onPrivacyAgreed.
 */
class App : Application() {

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        /** Routes and their classes; ARouter can't find them without arouter-compiler. */
        private val ROUTES: List<Triple<String, RouteType, Class<*>>> = listOf(
            Triple("/quickly/splashpage", RouteType.ACTIVITY, SplashActivity::class.java),
            Triple("/quickly/homepage", RouteType.ACTIVITY, MainActivity::class.java),
            Triple("/quickly/hotsplash", RouteType.ACTIVITY, HotSplashActivity::class.java),
            Triple("/quickly/fragemnt/video", RouteType.FRAGMENT, VideoFragment::class.java),
            Triple("/quickly/fragemnt/task", RouteType.FRAGMENT, TaskFragment::class.java),
            Triple("/quickly/fragemnt/withdraw", RouteType.FRAGMENT, WithdrawFragment::class.java),
            Triple("/quickly/fragemnt/sign", RouteType.FRAGMENT, SignFragment::class.java),
            Triple("/quickly/user/withdrawRecord", RouteType.ACTIVITY, WithdrawRecordActivity::class.java),
            Triple("/quickly/user/newred", RouteType.ACTIVITY, NewRedActivity::class.java),
            Triple("/base/h5", RouteType.ACTIVITY, H5Activity::class.java),
        )
    }

    /** Whether the user accepted the privacy agreement (written by SplashActivity). */
    val isAgreePrivacy: Boolean
        get() = SPUtils.getInstance().getBoolean("SP_AGREEMENT_KEY")

    private var startedActivities = 0
    private var wentToBackground = false
    private var privacyInitDone = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        initRouter()
        UMConfigure.preInit(this, umengAppKey(), ChannelUtil.getChannel(this))
        HomeTabAdManager.getInstance()
        registerActivityLifecycleCallbacks(HotSplashTrigger())
        if (isAgreePrivacy) {
            onPrivacyAgreed()
        }
    }

    /**
     * Starts what waits for consent: the ad SDK, OAID, analytics, the Kuaishou SDK and the user
     * report. Runs once per process: from SplashPresenter on the first consent, from onCreate on
     * later launches.
     */
    fun onPrivacyAgreed() {
        if (privacyInitDone) return
        privacyInitDone = true
        AdHelper.initPrivacy(this)
        AdHelper.initAdSdk(this)
        AdHelper.startAdService(this)
        DeviceInfo.initOaid(this)
        UMConfigure.init(this, umengAppKey(), ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        KsAdSDK.init(this)
        UserReporter.reportUser()
    }

    private fun umengAppKey(): String = try {
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_APPKEY") ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Without a debug rescan ARouter reads its class list from SP_AROUTER_CACHE when the version
     * is unchanged; seeding it with ARouter's own classes lets init find its services, then the
     * app's routes are added by hand.
     */
    private fun initRouter() {
        try {
            val pi = packageManager.getPackageInfo(packageName, 0)
            @Suppress("DEPRECATION")
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                .putString("LAST_VERSION_NAME", pi.versionName)
                .putInt("LAST_VERSION_CODE", pi.versionCode)
                .putStringSet(
                    "ROUTER_MAP", hashSetOf(
                        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi"
                    )
                )
                .commit()
            ARouter.init(this)
            // ARouter takes one group (the first path segment) per addRouteGroup call.
            for ((group, routes) in ROUTES.groupBy { it.first.substring(1).substringBefore('/') }) {
                ARouter.getInstance().addRouteGroup { atlas ->
                    for ((path, type, clazz) in routes) {
                        atlas[path] = RouteMeta.build(type, clazz, path, group, null, -1, Int.MIN_VALUE)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the hot splash when an activity starts after the whole app went to the background
     * (not for the splash screens themselves, and only after consent).
     */
    private inner class HotSplashTrigger : ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            val returning = startedActivities == 0 && wentToBackground
            startedActivities++
            if (returning) {
                wentToBackground = false
                if (isAgreePrivacy && activity !is SplashActivity && activity !is HotSplashActivity) {
                    RouteNavigator.navigateTo("/quickly/hotsplash")
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities = maxOf(0, startedActivities - 1)
            if (startedActivities == 0 && !activity.isChangingConfigurations) {
                wentToBackground = true
                AdHelper.onBackground()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
