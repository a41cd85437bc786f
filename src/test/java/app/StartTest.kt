/*
 * Runs the launch flow under Robolectric with TestServer started. It grants the runtime
 * permissions, starts SplashActivity and waits for the agreement dialog and for a user on the
 * server. It then saves a screenshot, clicks agree and follows the started intent into
 * MainActivity. Finally it checks that the home presenter built four tabs, including the task
 * route.
 */
package app

import android.Manifest
import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.TestServer
import testutil.findByText
import testutil.screenshot

/** The start: launcher activity, agreement dialog, agree, home with the server's tabs. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {

    @Test
    fun agreeingLeadsToHomeWithServerTabs() {
        val server = TestServer.start()
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // login and config arrive from the server stand-in
        TestServer.idleUntil { server.users().isNotEmpty() }
        // The output path can be set with the start.png system property. Both the splash and
        // dialog decor views are drawn.
        screenshot(System.getProperty("start.png", "target/start.png"),
            splash.window.decorView, dialog.window!!.decorView)

        findByText(dialog.window!!.decorView, app.getString(R.string.agreement_agree))!!.performClick()
        // This wait has an explicit 15000 ms bound. peekNextStartedActivity leaves the intent
        // queued, so nextStartedActivity can still take it on the next line.
        TestServer.idleUntil(15_000) { shadowOf(app).peekNextStartedActivity() != null }
        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // MainActivity is built from the captured intent, so it sees the same extras the splash
        // flow sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // settle lets pending work finish before the presenter's tabs are read.
        TestServer.settle()
        val tabs = main.presenter.menuItems
        assertEquals(4, tabs.size)
        assertNotNull(main.presenter.getTabAt(0))
        assertTrue(main.presenter.findPositionInTabs("/quickly/fragemnt/task") >= 0)
    }
}
