/*
 * Drives the sign-in tab inside MainActivity against the test server. load() logs in a new
 * visitor, selects tab 3, waits until seven day cells and at least one task row are laid out, and
 * then collects RxBus UpUserMoney events of type 500 into posted. The first test claims today with
 * the button and then the listed task, checking the toast, the server's sign count, the badge, the
 * reported click event and the award dialog. The second calls the presenter directly to show that
 * a second claim on the same day is refused. It then points the app at a bare local HTTP server to
 * see a success reply without a user fail.
 */
package app.wallet

import android.graphics.Typeface
import app.lib.base.bus.RxBus
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.tab.SignFragment
import com.jiuluo.newinfo.R
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.UserState
import testutil.TestServer
import testutil.findByText
import testutil.screenshot
import java.net.InetSocketAddress

/** The sign-in tab as MainActivity hosts it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignTest {

    /**
     * The server's own state for the visitor, set by load(); tests read it to see what the server
     * recorded and write it to change what the server will answer.
     */
    private lateinit var user: UserState
    /**
     * Filled only by the subscription made at the end of load(), so only posts from claims made
     * after the tab loaded land here.
     */
    private val posted = mutableListOf<UpUserMoney>()

    private fun load(): SignFragment {
        user = visitor()
        val tab = homeTab<SignFragment>(3)
        // Both lists must be laid out before rows are read by position: getChildAt(0) is the first
        // day and getChildAt(1) is the daily sign task.
        TestServer.idleUntil { tab.binding!!.recyclerSignDays.childCount == 7 && tab.binding!!.recyclerSignTask.childCount > 0 }
        RxBus.getInstance().toObservable(UpUserMoney::class.java).filter { it.type == 500 }.subscribe { posted += it }
        return tab
    }

    /**
     * Compares only the latest toast, so the wait ends as soon as the newest toast has this text.
     */
    private fun waitToast(text: String) = TestServer.idleUntil { toast() == text }

    @Test
    fun signTabClaimsTodayAndListedTask() {
        val tab = load()
        val b = tab.binding!!
        // Tab 3's text badge must be visible before the claim and hidden once today is claimed.
        val badge = (tab.requireActivity() as MainActivity).presenter.getTabAt(3)!!.textBadgeItem!!
        assertFalse(badge.isHidden)
        assertEquals("100金币", findByText(b.recyclerSignDays.getChildAt(0), "100金币")?.text)
        assertEquals(Typeface.DEFAULT_BOLD, findByText(b.recyclerSignDays.getChildAt(0), "第1天")!!.typeface)
        assertFalse(b.recyclerSignDays.getChildAt(0).isSelected)
        assertEquals(tab.getString(R.string.sign_tab_claim), b.signButton.text)

        // Event counts are compared against this starting count rather than zero, because the
        // server keeps every event recorded so far.
        val reports = eventCount("V_SIGN_TAKE_SIGN_CLICK")
        b.signButton.performClick()
        waitToast("签到成功，获得100金币")
        // The balance event arrives after the toast, so it is waited for separately before the
        // server's sign count is checked.
        TestServer.idleUntil { posted.isNotEmpty() }
        assertEquals(1, user.totalSigns)
        TestServer.idleUntil { b.recyclerSignDays.getChildAt(0).isSelected && badge.isHidden }
        assertEquals(tab.getString(R.string.sign_tab_claimed), b.signButton.text)
        assertFalse(b.signButton.isEnabled)
        // The click event reaches the server by its own request, so it is waited for and not read
        // at once.
        TestServer.idleUntil { eventCount("V_SIGN_TAKE_SIGN_CLICK") > reports }
        screenshot("target/sign.png", tab.requireView())

        // the "每日签到" task is claimable now; claiming it shows the award dialog
        val task = b.recyclerSignTask.getChildAt(1)
        assertNotNull(findByText(task, "每日签到"))
        // The go button inside the task row claims it; the server then lists id 2 among the
        // claimed tasks.
        task.findViewById<android.view.View>(R.id.tv_task_go_layout).performClick()
        TestServer.idleUntil { ShadowDialog.getShownDialogs().any { it is AwardDialog && it.isShowing } }
        assertTrue(2 in user.claimedTasks)
    }

    @Test
    fun todayIsPaidOnceAndAnAnswerWithoutUserFails() {
        val tab = load()
        // Day 1 is asked twice; the server pays only the first, so the second call shows the
        // already-signed toast and both counts stay at one.
        tab.presenter.getSignReward(1)
        waitToast("签到成功，获得100金币")
        tab.presenter.getSignReward(1)
        waitToast("今天已经签到过了")
        assertEquals(1, user.totalSigns)
        assertEquals(1, posted.size)

        // a server that answers success without "user" leads to the -100 failure
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bare.createContext("/") { ex ->
            val body = """{"code":0,"msg":"ok","data":{}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        bare.start()
        // The app takes its API base URL from this JVM-wide property, so every request goes to the
        // bare server until the finally block sets it back.
        System.setProperty("newinfo.api.host", "http://127.0.0.1:${bare.address.port}")
        try {
            tab.presenter.getSignReward(2)
            // The reply has code 0 but no user in data, so the app shows the parse failure toast.
            waitToast("UserBalanceBean Parse failure")
        } finally {
            // Restored in finally so that a timed-out wait does not leave later tests aimed at a
            // stopped server.
            System.setProperty("newinfo.api.host", TestServer.server.baseUrl())
            bare.stop(0)
        }
        // The failed parse posts no balance event, so only the first claim's event is present.
        assertEquals(1, posted.size)
    }
}
