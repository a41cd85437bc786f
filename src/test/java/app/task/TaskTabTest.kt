/*
 * Drives the task tab and the treasure box of MainActivity against the local TestServer, asserting
 * on on-screen text, server call counts and reported events. Each test first logs in a visitor
 * with login(), which returns the server's record of that user, and then taskTab() builds
 * MainActivity, closes its launch interstitial and switches to the task tab. Countdowns run on
 * Rx's computation scheduler, which setUp replaces with a TestScheduler, so they only move when
 * advance() steps that clock. Singletons such as UserManager and TreasureManager keep state
 * between tests, so setUp clears them and tearDown destroys the hosted activity and restores the
 * scheduler and the ad duration.
 */
package app.task

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ads.hometab.TreasureManager
import app.ads2.TimeHolder
import app.ads2.UserManager
import app.adsdk.PlaceholderAd
import app.http.AppRequest
import app.lib.base.bus.RxBus
import app.reward.RewardVideoHelper
import com.blankj.utilcode.util.SPUtils
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.TreasureBox
import com.norrotor.quicklymake.bean.TreasureConfigBean
import com.norrotor.quicklymake.bean.rxBusBean.TreasureChangedEvent
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.dialog.YbRewardDialog
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.tab.TaskFragment
import com.sun.net.httpserver.HttpServer
import com.yunyuan.baselib.http2.model.BaseResponse
import com.yunyuan.baselib.view.LoadingLayout
import core.base.http.BaseRequest
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.TestServer
import testutil.closeAd
import testutil.showAd
import testutil.findByText
import testutil.screenshot
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** The task tab and the treasure box against the server stand-in, the tab hosted by MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TaskTabTest {
    /**
     * Every request goes to this server; its calls() log, filtered by count(), and its events()
     * list are what most assertions read back.
     */
    private val server = TestServer.start()
    /**
     * Nothing ticks on real time: a countdown only moves when advance() pushes this clock forward.
     */
    private val clock = TestScheduler() // the countdowns' (Rx computation)
    /**
     * Set only by taskTab(), so tests that never open the tab leave it null, and tearDown uses
     * safe calls on it.
     */
    private var host: ActivityController<MainActivity>? = null
    /**
     * Used for requests whose outcome the tests read from the server's user record instead, for
     * example getSignReward followed by a wait on user.lastSign.
     */
    private val ignore = object : BaseRequest.Callback() {
        override fun onSuccess(response: BaseResponse?) {}
        override fun onFailure(code: Int, msg: String?) {}
    }

    @Before
    fun setUp() {
        // This must happen before any countdown subscribes, because a timer created on the real
        // computation scheduler would ignore advance().
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        UserManager.clearCache()
        // Timers left running by an earlier test would otherwise tick into this test's listeners
        // and assertions.
        TreasureManager.cancelTimers()
        TreasureManager.setConfig(null)
        // TimeHolder's timestamp gates repeated clicks within one second (see the dropped second
        // click in the treasure test), so it starts from zero.
        TimeHolder.setTimestamp(0)
        // Each showAd then waits about 200 ms per placeholder ad, and tearDown puts back 3000.
        PlaceholderAd.showMillis = 200
    }

    @After
    fun tearDown() {
        // Destroying the activity ends its tab subscriptions before the next test starts.
        host?.pause()?.stop()?.destroy()
        TreasureManager.cancelTimers()
        // Passing null puts back the default computation scheduler for later test classes.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        PlaceholderAd.showMillis = 3000
    }

    /**
     * One second is ten 100 ms steps, and settle(10) after each step lets looper work and server
     * replies run. That way each tick reaches the UI before the next; advance(2), for example, is
     * 20 steps, or 2 s of countdown.
     */
    private fun advance(seconds: Int) = repeat(seconds * 10) {
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        TestServer.settle(10)
    }

    /** A visitor login and the config, as the splash makes them. */
    private fun login() = run {
        AppRequest.INSTANCE.login(LoginCallback())
        AppRequest.INSTANCE.getConfig(AppConfigCallback())
        // Both requests finish asynchronously. Waiting for the token and a non-empty stored tab
        // list means MainActivity starts with a logged-in user and its bottom tabs.
        TestServer.idleUntil { UserManager.hasToken() && SPUtils.getInstance().getString("SP_BOTTOM_TABS").isNotEmpty() }
        // This is the server's record for the saved token, and !! fails the test at once if the
        // login never reached the server.
        server.userByToken(UserManager.getToken())!!
    }

    private fun selectTab(url: String) = host!!.get().run {
        // The tab position comes from the presenter's lookup of the url, so the test does not
        // depend on the order of the tabs.
        binding!!.bottomNavigationBar.selectTab(presenter.findPositionInTabs(url))
        TestServer.settle(50)
    }

    private fun taskTab(): TaskFragment {
        host = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The launch interstitial is closed first so that the tab switch happens on the uncovered
        // home page.
        showAd(host) // the launch interstitial
        selectTab("/quickly/fragemnt/task")
        // single() fails if the fragment manager holds no TaskFragment or more than one.
        return host!!.get().supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and !! turns
     * that into a failure.
     */
    private fun row(tab: TaskFragment, i: Int) = tab.binding!!.recyclerTask.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * This only counts calls made with the token that is current at the moment of counting, so
     * after saveToken("expired") it counts the failing calls.
     */
    private fun count(path: String) = server.calls().count { it.path == path && it.token == UserManager.getToken() }

    @Test
    fun taskListClaimPaysOnceAndRefreshes() {
        val user = login()
        AppRequest.INSTANCE.getSignReward(1, ignore)
        // Signing in first makes row 1, the sign-in task, claimable when the list loads.
        TestServer.idleUntil { user.lastSign != null } // task 2 (sign in) is claimable
        val tab = taskTab()
        TestServer.idleUntil { tab.binding!!.recyclerTask.childCount == 5 }
        val ids = listOf(R.id.tv_task_title, R.id.tv_task_progress, R.id.tv_task_money, R.id.tv_task_go)
        // Row 1's title, progress, reward and button text.
        assertEquals(listOf("每日签到", "1/1", "+50金币", "领取"), ids.map { text(row(tab, 1), it) })
        val main = host!!.get()
        // The badge text "1" on the bottom bar.
        assertEquals(View.VISIBLE, findByText(main.binding!!.bottomNavigationBar, "1")!!.visibility) // badge
        val coins = user.coins
        // The balance shows coins as a Double string, so 120 coins reads "120.0".
        assertEquals("${coins.toDouble()}", text(tab.binding!!.withdrawLayout, R.id.tv_balance))

        row(tab, 1).findViewById<View>(R.id.tv_task_go_layout).performClick()
        TestServer.idleUntil { ShadowDialog.getShownDialogs().any { it is AwardDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().last { it is AwardDialog && it.isShowing }
        screenshot("target/task_tab.png", main.window.decorView, dialog.window!!.decorView)
        dialog.findViewById<View>(R.id.tv_award_button).performClick()
        TestServer.idleUntil { text(row(tab, 1), R.id.tv_task_go) == "已完成" }
        // Exactly +50 proves that the single claim paid once.
        assertEquals(coins + 50, user.coins)
        assertEquals("${user.coins.toDouble()}", text(tab.binding!!.withdrawLayout, R.id.tv_balance))
        TestServer.idleUntil { server.events().any { it.value == "V_TASK_TAKE_每日签到_CLICK" } }
    }

    @Test
    fun loadStatesDoneDoesNothingGoNavigates() {
        val user = login()
        AppRequest.INSTANCE.getSignReward(1, ignore)
        TestServer.idleUntil { user.lastSign != null }
        // Claiming task 2 before the tab opens makes its row load with status 2, already done.
        AppRequest.INSTANCE.takeTaskReward(mapOf("taskId" to "2"), ignore) // task 2: status 2
        TestServer.idleUntil { count("task/getReward") > 0 }
        // The task list is loaded with a token the server rejects, which puts the loading layout
        // into its error state.
        UserManager.saveToken("expired") // the first load fails: error view, reload
        val tab = taskTab()
        val loading = tab.binding!!.loadingLayout
        TestServer.idleUntil { loading.state == LoadingLayout.STATE_ERROR }
        UserManager.saveToken(user.token)
        // With the real token restored, a click on the error view reloads the list.
        loading.getStateView(LoadingLayout.STATE_ERROR)!!.performClick()
        TestServer.idleUntil { tab.binding!!.recyclerTask.childCount == 5 }
        assertEquals(LoadingLayout.STATE_CONTENT, loading.state)

        UserManager.saveToken("expired") // a failed pull to refresh keeps the items shown
        // A refresh with the rejected token must fail without replacing the shown items with the
        // error view.
        tab.binding!!.refreshTask.autoRefresh()
        TestServer.idleUntil { count("task/home") > 0 && !tab.binding!!.refreshTask.isRefreshing }
        assertEquals(LoadingLayout.STATE_CONTENT, loading.state)
        UserManager.saveToken(user.token)

        val bar = host!!.get().binding!!.bottomNavigationBar
        row(tab, 1).findViewById<View>(R.id.tv_task_go_layout).performClick() // status 2
        TestServer.settle(200)
        // The count stays at 1, the earlier claim, so clicking a done row sends no new reward
        // request and leaves the bar on position 1.
        assertEquals(1, count("task/getReward"))
        assertEquals(1, bar.currentSelectedPosition)
        row(tab, 0).findViewById<View>(R.id.tv_task_go_layout).performClick() // status 0: its url
        TestServer.settle(100)
        assertEquals(0, bar.currentSelectedPosition) // the video tab
        val loads = count("task/home")
        selectTab("/quickly/fragemnt/task") // shown again: reloads
        // Showing the tab again issues a new task/home call under the current token.
        TestServer.idleUntil { count("task/home") > loads }

        // An empty list passed straight to the fragment switches to the empty state without a
        // server call.
        tab.showTaskList(emptyList(), 0)
        assertEquals(LoadingLayout.STATE_EMPTY, loading.state)
    }

    @Test
    fun treasureCardCountsDownAndTheVideoPays() {
        val user = login() // treasure switch on; the video tab loads the treasure config
        val tab = taskTab()
        val card = tab.binding!!.treasureTask
        TestServer.idleUntil { tab.binding!!.yuanbaoLayout.visibility == View.VISIBLE }
        // While the treasure card is shown, the task header is hidden.
        assertEquals(View.GONE, tab.binding!!.taskHeader.visibility)
        assertEquals(listOf("开宝箱领元宝", "今日还可开5次，已开0次", "开宝箱"),
            listOf(card.tvYuanbaoTitle, card.tvYuanbaoSubheading, card.tvYuanbaoButton).map { it.text.toString() })
        // Two seconds into the 20 s short countdown the text starts "00:1" (18 s left), and the
        // button stays disabled.
        advance(2) // short countdown (20 s): text, button off, no hint
        assertTrue(card.tvYuanbaoCountdown.text.startsWith("00:1"))
        assertFalse(card.tvYuanbaoButton.isEnabled)
        assertEquals(View.GONE, card.viewYuanbaoHint.visibility)
        // 2 + 19 = 21 s passes the 20 s short countdown, so the long countdown is running, the
        // button is enabled and the hint shows.
        advance(19) // then the long one
        assertTrue(TreasureManager.isLongCountdownActive() && card.tvYuanbaoButton.isEnabled)
        assertEquals(View.VISIBLE, card.viewYuanbaoHint.visibility)

        card.tvYuanbaoButton.performClick()
        card.tvYuanbaoButton.performClick() // within TimeHolder's 1 s window: dropped
        // Plays the reward video started by the first click.
        showAd(host)
        TestServer.idleUntil { text(tab.binding!!.withdrawLayout, R.id.tv_treasure) == "10" }
        assertEquals(1, count("wallet/award"))
        // The award uses one of the 5 daily chances, leaving 4, and sends one award report.
        assertEquals(4, user.chance)
        assertEquals(1, user.awardReports.size)
        TestServer.idleUntil { TreasureManager.getBox()!!.chance == 4 } // config reloaded
        TestServer.settle(50)
        assertEquals("今日还可开${user.chance}次，已开${user.boxesToday}次", card.tvYuanbaoSubheading.text.toString())
        // After the award the short countdown starts again.
        advance(1)
        assertTrue(TreasureManager.isShortCountdownActive())

        // 21 s passes the new short countdown, so the withdraw button opens the treasure dialog
        // rather than switching tabs.
        advance(21) // long countdown: the withdraw button opens YbRewardDialog(2)
        tab.binding!!.withdrawLayout.findViewById<View>(R.id.tv_withdraw).performClick()
        TestServer.settle(50)
        val dialog = (tab.childFragmentManager.findFragmentByTag("YbRewardDialog") as YbRewardDialog).requireView()
        assertEquals("今日还可开启4次", text(dialog, R.id.tv_yb_chance))
        val changed = mutableListOf<Int>()
        // Collects the page of each TreasureChangedEvent posted after the dialog's video.
        RxBus.getInstance().toObservable(TreasureChangedEvent::class.java).subscribe { changed += it.page }
        dialog.findViewById<View>(R.id.tv_yb_video).performClick()
        showAd(host)
        // Exactly one change event, from page 2, the page the dialog reports.
        TestServer.idleUntil { changed == listOf(2) }
        assertEquals(25, user.treasure)
        val reports = listOf("_SHOW", "-AD_CLICK").map { "V_TASK_TREASURE-WITHDRAWAL_DIALOG$it" }
        // Both the dialog's show event and its ad click event must reach the server.
        TestServer.idleUntil { server.events().map { it.value }.containsAll(reports) }
    }

    @Test
    fun countdownGuardsHandOverAndReset() {
        val seen = mutableListOf<String>()
        // Records each callback as "s" or "l" plus the seconds left, or "f" when finished.
        TreasureManager.addListener(object : TreasureManager.TreasureListener {
            override fun onShortCountdown(seconds: Int) { seen += "s$seconds" }
            override fun onLongCountdown(seconds: Int) { seen += "l$seconds" }
            override fun onFinished() { seen += "f" }
        })
        UserManager.setTreasureSwitch(true) // hidden, no chance, no interval, then switched off
        // Each of the four configs must keep startShortTimer from emitting anything; the fourth is
        // refused only because the switch was turned off for it.
        for (box in listOf(TreasureBox(0, 1, 1, 1), TreasureBox(1, 0, 1, 1), TreasureBox(1, 1, 0, 1), TreasureBox(1, 1, 1, 2))) {
            if (box.longSeconds == 2L) UserManager.setTreasureSwitch(false)
            TreasureManager.setConfig(TreasureConfigBean(box))
            TreasureManager.startShortTimer()
        }
        advance(3)
        // Three seconds pass with no callback at all, so none of the four attempts started a
        // timer.
        assertEquals(emptyList<String>(), seen)

        UserManager.setTreasureSwitch(true)
        TreasureManager.startShortTimer()
        advance(5)
        // With the last config (longSeconds 2) the sequence over 5 s is a 1 s short countdown (s1,
        // s0), then a 2 s long one (l2, l1, l0), then a new short one (s1, s0).
        assertEquals(listOf("s1", "s0", "l2", "l1", "l0", "s1", "s0"), seen.take(7))
        val n = seen.size
        // reset() must stop both countdowns and emit only "f", with no tick in the 3 s after it.
        TreasureManager.reset()
        advance(3)
        assertEquals(listOf("f"), seen.drop(n))
        assertFalse(TreasureManager.isShortCountdownActive() || TreasureManager.isLongCountdownActive())
    }

    @Test
    fun rewardVideoUnverifiedNoAwardAndError() {
        val user = login()
        TreasureManager.setConfig(TreasureConfigBean(TreasureBox(1, 5, 20, 120)))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val failed = mutableListOf<String>()
        val helper = RewardVideoHelper(activity, 2, 3, object : RewardVideoHelper.RewardVideoListener {
            override fun onVideoStart() {}
            override fun onAdShown() {}
            override fun onAdClosed() {}
            override fun onAdFailed(msg: String) { failed += msg }
        })
        // Each failed outcome must start the short countdown again. It is cancelled afterwards so
        // the next case begins with no timer running.
        fun shortTimerRestarted() { advance(1); assertTrue(TreasureManager.isShortCountdownActive()); TreasureManager.cancelTimers() }

        // Closing the video early with closeAd leaves the reward unverified, so no award is asked
        // for and the verify-error toast shows.
        helper.requestTreasureAward() // skipped: not verified
        showAd(null, ::closeAd)
        assertEquals(activity.getString(R.string.withdraw_video_award_verify_error), ShadowToast.getTextOfLatestToast())
        shortTimerRestarted()

        // A second server on a free local port answers every path with code 0 and no award data.
        val none = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0) // success without an award
        none.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write("{\"code\":0}".toByteArray()) } }
        none.start()
        val apiHost = System.getProperty("newinfo.api.host")
        // Requests follow the newinfo.api.host property, so pointing it at this server redirects
        // the award call.
        System.setProperty("newinfo.api.host", "http://127.0.0.1:${none.address.port}")
        try {
            helper.requestTreasureAward()
            // A success response without an award reaches onAdFailed with an empty message.
            TestServer.idleUntil { failed == listOf("") }
        } finally {
            // The host is restored and the extra server stopped even if the wait fails, so later
            // tests reach TestServer again.
            System.setProperty("newinfo.api.host", apiHost)
            none.stop(0)
        }
        shortTimerRestarted()

        // Once the activity is finished the video cannot show, which gives the second failure and
        // the error toast.
        activity.finish() // the ad can't show: error
        helper.requestTreasureAward()
        TestServer.idleUntil { failed.size == 2 }
        assertEquals(activity.getString(R.string.withdraw_video_award_error), ShadowToast.getTextOfLatestToast())
        shortTimerRestarted()
        // None of the three paths paid any treasure.
        assertEquals(0, user.treasure)
    }
}
