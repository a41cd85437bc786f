package app.start

import android.app.Activity
import android.content.Intent
import app.ads.hometab.HomeTabAdManager
import app.ads2.UserManager
import app.adsdk.PlaceholderAd
import app.http.AppRequest
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.splash.HotSplashActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testutil.TestServer
import testutil.findByText
import testutil.showAd
import java.util.Date

/** Warm start: back from the background -> hot splash ad -> it closes -> hot-launch interstitial by its rules.
 *  A click on the app's notification (broadcast `notification_clicked`) opens the home page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox (and server) of the other screen tests
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WarmStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        System.setProperty("newinfo.api.host", TestServer.start().baseUrl()) // one server per sandbox
        PlaceholderAd.showMillis = 300
        HomeTabAdManager.getInstance().apply { loading = false; interstitialAd = null; dailyShowCount.set(0) } // outlives tests
        freshStart()
    }

    @After fun restore() { PlaceholderAd.showMillis = 3000L }

    private fun interstitial(activity: Activity) = findByText(activity.window.decorView, "插屏广告")

    @Test
    fun backFromBackgroundShowsHotSplashThenInterstitial() {
        SPUtils.getInstance().put("SP_AGREEMENT_KEY", true)
        AppRequest.INSTANCE.login(LoginCallback())
        AppRequest.INSTANCE.getConfig(AppConfigCallback())
        TestServer.idleUntil { UserManager.hasToken() && SPUtils.getInstance().contains("SP_BOTTOM_TABS") }
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        showAd(main) // the cold-launch interstitial
        shadowOf(app).clearNextStartedActivities()

        main.pause().stop()
        HomeTabAdManager.getInstance().backgroundTime = System.currentTimeMillis() - 31_000 // 31 s away
        main.restart().resume()
        TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val hot = shadowOf(app).nextStartedActivity
        assertEquals(HotSplashActivity::class.java.name, hot.component?.className)
        main.pause()
        val splash = Robolectric.buildActivity(HotSplashActivity::class.java, hot).setup().get()
        assertNotNull(findByText(splash.binding!!.adContainer, "开屏广告 HOT-SPLASH"))
        TestServer.idleUntil { splash.isFinishing }
        showAd(null) { assertNotNull(interstitial(it)) } // over the home page
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun hotLaunchAdFollowsIntervalAndDailyCapFromTheFirstStop() {
        val manager = HomeTabAdManager() // this App's own callbacks; today's count from SP
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        controller.pause().stop()
        assertTrue(manager.inBackground)
        val t0 = manager.backgroundTime
        Thread.sleep(20)
        // an activity started and stopped while in the background does not move the time on
        Robolectric.buildActivity(Activity::class.java).create().start().stop()
        assertEquals(t0, manager.backgroundTime)
        controller.restart().resume()

        manager.showHotLaunchAd(controller.get()) // under the 30 s interval
        assertNull(shadowOf(app).nextStartedActivity)
        manager.backgroundTime = t0 - 30_000 // 30 s since the first stop (the manager reads the wall clock)
        manager.showHotLaunchAd(controller.get())
        val key = "TABLE_DAILY_" + TimeUtils.date2String(Date(), "yyyy/MM/dd")
        assertEquals(1, SPUtils.getInstance().getInt(key))
        showAd(controller) { assertNotNull(interstitial(it)) }

        SPUtils.getInstance().put(key, 10) // the daily cap, read back by a new start
        HomeTabAdManager().showHotLaunchAd(controller.get())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun notificationClickOpensHome() {
        app.sendBroadcast(Intent("notification_clicked").setPackage(app.packageName))
        TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
