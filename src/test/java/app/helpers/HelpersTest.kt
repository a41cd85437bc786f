/*
 * Uses the view click helpers, AlertDialog, the image loader and ScreenUtil the way a caller
 * would, inside a Robolectric activity sized 360x640 dp at xhdpi. Before each test, host builds an
 * activity holding a single 200x100 px button. tap sends touch events and then drains the main
 * looper. idle moves the looper clock forward. The screen is 720 px wide, and each dp is 2 px,
 * which the width and dp assertions rely on. The login test needs the TestServer, because the
 * login dialog logs in over the network before the guarded action runs.
 */
package app.helpers

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.hometab.ImageLoaderHolder
import app.ads2.UserManager
import app.lib.base.bus.RxBus
import app.util.display.ScreenUtil
import app.view.bindPressAnimation
import app.view.setLoginRequiredClick
import app.view.setThrottledClick
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.dialog.AlertDialog
import com.norrotor.quicklymake.dialog.LoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testutil.TestServer
import java.time.Duration

/** The click helpers, AlertDialog and the image/screen helpers, used as a caller would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HelpersTest {
    /**
     * The host property is set before any request, so logins go to this server.
     */
    private val server = TestServer.start().also { System.setProperty("newinfo.api.host", it.baseUrl()) }  // one per sandbox
    private lateinit var activity: AppCompatActivity
    private lateinit var button: Button

    @Before
    fun host() {
        UserManager.clearCache()  // the token cache outlives the per-test preferences
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        button = Button(activity).apply { text = "go" }
        // 200x100 px, so the touch point at (10, 10) that tap uses falls inside the button.
        activity.setContentView(FrameLayout(activity).apply { addView(button, 200, 100) })
        // Drains pending layout and attach work before the test touches the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * By default a full down-then-up click. Passing single actions lets a test stop after a press,
     * for example.
     */
    private fun tap(v: View, vararg actions: Int = intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        for (action in actions) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * idleFor moves the looper's virtual clock forward and runs whatever falls due, so delays and
     * animations finish without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loginRequiredClickLogsInANewUserThenRunsTheAction() {
        val clicks = mutableListOf<View?>()
        val posted = mutableListOf<LoginBean>()
        // Subscribes before the click, so the LoginBean that the login posts on RxBus is caught.
        val sub = RxBus.getInstance().toObservable(LoginBean::class.java).subscribe { posted += it }
        setLoginRequiredClick(button, activity) { clicks += it }
        tap(button)
        // With no token, the first tap shows a LoginDialog and holds the action back.
        val dialog = ShadowDialog.getLatestDialog() as LoginDialog
        assertTrue(dialog.isShowing && clicks.isEmpty())
        dialog.findViewById<View>(R.id.btn_login).performClick()
        // The action runs only after the login reply arrives, so the test idles until it has been
        // called.
        TestServer.idleUntil { clicks.isNotEmpty() }
        // Unsubscribed here so the subscriber does not outlive this test on the shared bus.
        sub.dispose()
        assertFalse(dialog.isShowing)
        // The token that UserManager saved must resolve on the server to the same user that was
        // saved locally.
        val user = server.userByToken(UserManager.getToken())!!
        assertEquals(user.uid, UserManager.getUser()!!.unionId)
        assertEquals(user.token, posted.single().token)

        // with the token the action runs at once with the clicked view
        tap(button)
        assertSame(button, clicks.last())
        // The latest dialog is still the first one, so the second tap showed no new login dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun throttledClickIgnoresTapsFor700msAndPressNudgesTheView() {
        // the press animation runs on the rendered view, not the one touched
        val label = TextView(activity)
        // Touches on the button move the label, not the button itself.
        bindPressAnimation(button, label)
        tap(button, MotionEvent.ACTION_DOWN)
        idle(250)
        // After 250 ms of holding the press, the label has moved 12 px down.
        assertEquals(12f, label.translationY, 0.01f)
        tap(button, MotionEvent.ACTION_MOVE)
        idle(250)
        // A MOVE event ends the press, and the label returns to 0.
        assertEquals(0f, label.translationY, 0.01f)

        val clicks = mutableListOf<Long>()
        setThrottledClick(button) { clicks += SystemClock.uptimeMillis() }
        tap(button)
        // The throttled click disables the button right after running the action.
        assertFalse(button.isEnabled)
        // Moves the clock to 650 ms after the first click. A tap there is ignored. 50 ms later, at
        // 700 ms, the button is enabled again and the next tap counts.
        idle(clicks[0] + 650 - SystemClock.uptimeMillis())
        tap(button)
        assertEquals(1, clicks.size)
        idle(50)
        assertTrue(button.isEnabled)
        tap(button)
        assertEquals(2, clicks.size)
    }

    @Test
    fun alertDialogConfirmClosesBeforeTheActionAndShowWithResultClosesNothing() {
        var closedFirst: Boolean? = null
        // Records whether the dialog was already hidden when the confirm action ran.
        val dialog = AlertDialog.show(activity, "删除记录", message = "确定删除吗？") { closedFirst = !ShadowDialog.getLatestDialog().isShowing }
        val b = dialog.binding!!
        assertEquals(listOf("删除记录", "确定删除吗？", "确定", "取消"), listOf(b.tvTitle, b.tvMessage, b.btnConfirm, b.btnCancel).map { it.text.toString() })
        // Confirm uses color_909090 and cancel uses color_303030 by default.
        assertEquals(activity.getColor(R.color.color_909090) to activity.getColor(R.color.color_303030), b.btnConfirm.currentTextColor to b.btnCancel.currentTextColor)
        // The window is 83% of the 720 px screen: 720 × 0.83 = 597.6, which truncates to 597.
        assertEquals((720 * 0.83f).toInt(), dialog.window!!.attributes.width)
        // Back does not dismiss this dialog. Only its buttons do.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        b.btnConfirm.performClick()
        assertEquals(true, closedFirst)

        var ran = false
        // Cancel dismisses the dialog without running the action.
        AlertDialog.show(activity, message = "m") { ran = true }.binding!!.btnCancel.performClick()
        assertFalse(ran || ShadowDialog.getLatestDialog().isShowing)

        val results = mutableListOf<Int>()
        // The callback gets 0 for confirm and 1 for cancel. The dialog stays open through both, so
        // the caller decides when to close it.
        val second = AlertDialog.showWithResult(activity, "t", "m", "登录", R.color.color_303030, "退出", R.color.color_909090) { i, d ->
            results += i
            assertTrue(d.isShowing)
        }
        second.binding!!.apply { btnConfirm.performClick(); btnCancel.performClick() }
        assertEquals(listOf(0, 1), results)
        assertTrue(second.isShowing)
    }

    @Test
    fun glideLoaderAndScreenUtil() {
        // The three image views are attached at 80x80 so they have a size to load into.
        val views = List(3) { ImageView(activity) }
        (button.parent as FrameLayout).apply { views.forEach { addView(it, 80, 80) } }
        shadowOf(Looper.getMainLooper()).idle()
        val loader = ImageLoaderHolder.getLoader()
        loader.loadImage(views[0], R.drawable.ic_chest_box)
        loader.loadImage(views[1], R.drawable.ic_chest_box, radius = 20)
        // The missing URL shows the placeholder color first, then the error color once the load
        // fails.
        loader.loadUrlImage(views[2], "${server.baseUrl()}/missing.png", R.color.color_303030, R.color.color_909090)
        // The placeholder is set at once, before any network reply.
        assertEquals(activity.getColor(R.color.color_303030), (views[2].drawable as ColorDrawable).color)
        TestServer.idleUntil { views[0].drawable is BitmapDrawable && views[1].drawable is BitmapDrawable }
        // Reads the alpha byte of the top-left pixel.
        fun corner(v: ImageView) = (v.drawable as BitmapDrawable).bitmap.getPixel(0, 0) ushr 24
        assertEquals(255, corner(views[0]))
        // Plain loading keeps the corner opaque (255). A radius of 20 leaves it transparent (0).
        assertEquals(0, corner(views[1]))  // a positive radius rounds the corners
        TestServer.idleUntil { (views[2].drawable as ColorDrawable).color == activity.getColor(R.color.color_909090) }

        // At xhdpi each dp is 2 px, so 10 dp gives 20 px.
        assertEquals(20, ScreenUtil.dpToPx(activity, 10f))
        assertEquals(720, ScreenUtil.getScreenWidth(activity))
        assertEquals(activity.getColor(R.color.color_ff5a3c), ScreenUtil.getThemeColor(activity, androidx.appcompat.R.attr.colorAccent))
    }
}
