/*
 * Runs the app from SplashActivity the way a launcher would: agreement dialog, permission prompt,
 * device report, splash ad, then MainActivity. freshStart runs before each test and uses
 * reflection to reset static state that outlives each Robolectric application: cached SPUtils
 * instances, the foreground counters, the RxBus subject, and UserManager's cache. Activity starts
 * are observed through the shadow application. nextStarted waits for one, or settles and expects
 * none. answerPrompt plays the system's pause, result and resume order for the permission request.
 */
package app.start

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import app.ads2.UserManager
import app.adsdk.PlaceholderAd
import app.http.AppRequest
import app.lib.base.bus.RxBus
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import app.dialog.AgreementDialog
import io.reactivex.rxjava3.subjects.PublishSubject
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.TestServer
import testutil.findByText
import testutil.screenshot

/** Static state outliving Robolectric's per-test App: SPUtils (old prefs), foreground count, RxBus, user cache. */
internal fun freshStart() {
    // Looks up a private field by class name and makes it accessible.
    fun field(cls: String, name: String) = Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }
    val pkg = "com.blankj.utilcode.util."
    (field(pkg + "SPUtils", "SP_UTILS_MAP").get(null) as MutableMap<*, *>).clear()
    val life = field(pkg + "UtilsActivityLifecycleImpl", "INSTANCE").get(null)
    // Both counters go back to 0, so the app starts the test as not in the foreground.
    for (name in listOf("mForegroundCount", "mConfigCount")) field(life.javaClass.name, name).setInt(life, 0)
    // A new serialized subject replaces the bus, so subscribers from earlier tests receive
    // nothing.
    field(RxBus::class.java.name, "bus").set(RxBus.getInstance(), PublishSubject.create<Any>().toSerialized())
    UserManager.clearCache()
}

/** Cold start: SplashActivity from the launcher, agreement, permission prompt, device report, splash ad, home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ColdStartTest {
    private val server = TestServer.start().also { System.setProperty("newinfo.api.host", it.baseUrl()) }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same three permissions are granted and answered in every test.
     */
    private val perms = arrayOf(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Before fun fresh() = freshStart()
    /**
     * Puts back the 3000 ms display time after tests that shorten it.
     */
    @After fun restore() { PlaceholderAd.showMillis = 3000L }

    private fun activations() = server.events().count { it.value == "V_USER_ACITVATE" }
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    /**
     * The latest AgreementDialog shown. Other dialogs may have been shown after it.
     */
    private fun agreement() = ShadowDialog.getShownDialogs().last { it is AgreementDialog }
    private fun dialogButton(id: Int) = findByText(agreement().window!!.decorView, app.getString(id))!!
    /** ARouter starts activities from its own thread: wait for one, or ([none]) check that none comes. */
    private fun nextStarted(none: Boolean = false): String? {
        // With none set, waits 300 ms and returns whatever started, expected to be null. Otherwise
        // polls until something starts.
        if (none) TestServer.settle(300) else TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    /** Answers the permission prompt as the system does: pause, answer, resume. */
    private fun answerPrompt(controller: ActivityController<SplashActivity>, grant: Boolean) {
        // The request code and permissions must match the request the splash made.
        val req = shadowOf(controller.get()).lastRequestedPermission!!
        // Drops the intent for the system's permission page, so nextStarted sees only the app's
        // own starts.
        shadowOf(app).clearNextStartedActivities() // the system's permission page
        controller.pause()
        // Granting before the result arrives matters, because the splash may check the permissions
        // again when it resumes.
        if (grant) shadowOf(app).grantPermissions(*perms)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        controller.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(perms.size) { result })
        controller.resume()
    }

    @Test
    fun firstLaunchAgreePromptDeviceReportSplashAdHome() {
        // Keeps the splash ad short so the home page follows quickly.
        PlaceholderAd.showMillis = 400L
        val devices = server.deviceReports().size
        val controller = launch()
        val name = AppUtils.getAppName()
        val root = agreement().window!!.decorView
        assertNotNull(findByText(root, "欢迎使用$name"))
        // The agreement text is the string resource with "_todo_" replaced by the app name.
        assertNotNull(findByText(root, app.getString(R.string.agreeContent).replace("_todo_", name)))
        // every launch: visitor login (user, token, new-user reward) and config (tabs, treasure switch)
        TestServer.idleUntil { UserManager.getRewardInfo() != null && SPUtils.getInstance().contains("SP_BOTTOM_TABS") }
        assertEquals(UserManager.getUser()!!.unionId, server.userByToken(UserManager.getToken())!!.uid)
        assertTrue(SPUtils.getInstance().getString("SP_BOTTOM_TABS").contains("/quickly/fragemnt/task"))
        assertTrue(UserManager.isTreasureSwitch())

        dialogButton(R.string.agreement_agree).performClick()
        // Agreeing stores SP_AGREEMENT_KEY as true.
        assertTrue(SPUtils.getInstance().getBoolean("SP_AGREEMENT_KEY"))
        answerPrompt(controller, grant = true)
        // Granting the permissions sends one more device report than the baseline.
        TestServer.idleUntil { server.deviceReports().size > devices }
        val oaid = server.deviceReports().last().getAsJsonObject("device").get("oaid").asString
        assertTrue(oaid.isNotEmpty() && oaid == UserManager.getOaid())
        // the splash ad comes 2 s after the answer, then the home page
        val splash = controller.get()
        TestServer.idleUntil { splash.binding!!.adContainer.childCount > 0 }
        // Saves a picture of the splash with its ad.
        screenshot("target/coldstart.png", splash.window.decorView)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun disagreeClosesAndAsksAgainThenDenyGoesHome() {
        val first = launch().get()
        dialogButton(R.string.agreement_disagree).performClick()
        // The default passed is true, so reading false proves a false value was stored.
        assertFalse(SPUtils.getInstance().getBoolean("SP_AGREEMENT_KEY", true))
        // Disagreeing finishes the splash.
        assertTrue(first.isFinishing)

        val controller = launch()
        // The next launch asks again.
        assertTrue(agreement().isShowing)
        dialogButton(R.string.agreement_agree).performClick()
        answerPrompt(controller, grant = false)
        assertEquals(MainActivity::class.java.name, nextStarted())
        // Denying still leads home, with no splash ad added.
        assertEquals(0, controller.get().binding!!.adContainer.childCount)
    }

    @Test
    fun nextLaunchGoesToAdWithTwoCallJumpAndActivationOnce() {
        // Permissions are granted up front, so no prompt appears after agreeing.
        shadowOf(app).grantPermissions(*perms)
        val before = activations()
        val controller = launch()
        val dialog = agreement()
        dialogButton(R.string.agreement_agree).performClick()
        TestServer.idleUntil { activations() == before + 1 }
        controller.pause().stop().destroy()

        val next = launch().pause() // onResume armed the jump, onPause disarms it
        // No new agreement dialog was shown, because agreement is already stored.
        assertSame(dialog, agreement())
        // The splash ad is in place on the second launch.
        assertEquals(1, next.get().binding!!.adContainer.childCount)
        next.get().jumpToMainPage() // arms only
        // While paused, a jump request only arms the jump and starts nothing.
        assertNull(nextStarted(none = true))
        next.resume() // the second call leaves
        assertEquals(MainActivity::class.java.name, nextStarted())
        next.get().jumpToMainPage() // a repeated request (the ad's dismiss after its skip) opens no second home
        assertNull(nextStarted(none = true))
        TestServer.settle()
        // Two launches still give only one activation.
        assertEquals(before + 1, activations())
    }

    @Test
    fun extraDataGoesStraightHome() {
        // With EXTRA_DATA, the splash goes straight to MainActivity and passes the payload on.
        val splash = launch(Intent(app, SplashActivity::class.java).putExtra("EXTRA_DATA", "h5:x")).get()
        TestServer.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals("h5:x", next.getStringExtra("EXTRA_DATA"))
        assertTrue(splash.isFinishing)
        // No activation flag was stored on this path.
        assertFalse(SPUtils.getInstance().contains("sp_key_app_acitvate"))
    }

    @Test
    fun loginWithoutRewardAndTreasureSwitchOnlyForOne() {
        val sp = SPUtils.getInstance(UserManager.userSpName)
        AppRequest.INSTANCE.login(LoginCallback())
        TestServer.idleUntil { UserManager.getRewardInfo() != null }
        // Clears the user preferences, so the second login's save can be detected.
        sp.clear()
        AppRequest.INSTANCE.login(LoginCallback()) // same token: same user, saved again, no reward this time
        TestServer.idleUntil { sp.contains(UserManager.userInfoKey) }
        assertNull(UserManager.getRewardInfo())

        try {
            // Server value 2 turns the switch off and 1 turns it on. The stored flag is first set
            // to the opposite, so the wait proves that config changed it.
            for ((value, on) in listOf(2 to false, 1 to true)) {
                server.setTreasureSwitch(value)
                SPUtils.getInstance().put("treasure_switch", !on)
                AppRequest.INSTANCE.getConfig(AppConfigCallback())
                TestServer.idleUntil { UserManager.isTreasureSwitch() == on }
            }
        } finally {
            // Puts the shared server back to 1 for later tests.
            server.setTreasureSwitch(1)
        }
    }
}
