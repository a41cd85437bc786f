/*
 * Exercises the video tab, MainActivity's tab 0, against the local TestServer. It covers the
 * circle that fills while a video plays and pays once per round, the big round's award dialog, the
 * treasure and withdraw buttons, and the new-user red packet. openVideoTab sends the login and
 * config requests the app makes at start, lets a test change the server's UserState before
 * MainActivity is built, closes the launch interstitial, and returns once the circle text is set
 * and a video plays. The tests compare the screen with UserState fields and the server's call log,
 * and they use RxBus both to watch and to inject events. closeHome destroys MainActivity after
 * every test.
 */
package app.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import app.ads.hometab.HomeTabAdManager
import app.ads.hometab.TreasureManager
import app.ads2.UserManager
import app.adsdk.PlaceholderAd
import app.http.AppRequest
import app.lib.base.App
import app.lib.base.bus.RxBus
import app.video.manager.BaseVideoManager
import com.blankj.utilcode.util.SPUtils
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.VideoAwardBean
import com.norrotor.quicklymake.bean.rxBusBean.NavTabEvent
import com.norrotor.quicklymake.bean.rxBusBean.TreasureChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.dialog.NewUserRedDialog
import com.norrotor.quicklymake.dialog.YbRewardDialog
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.tab.VideoFragment
import com.norrotor.quicklymake.ui.user.NewRedActivity
import com.norrotor.quicklymake.weigets.WithdrawPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import server.UserState
import java.time.Duration
import testutil.TestServer
import testutil.closeAd
import testutil.showAd
import testutil.findByText
import testutil.screenshot

/** The video tab and the new-user red packet, through MainActivity's tab 0 against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoTabTest {
    private val server = TestServer.start()
    /**
     * Set only by openVideoTab; closeHome checks isInitialized because a test can fail before it
     * is set.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * The server-side record of the logged-in visitor, whose fields the assertions compare with
     * the screen.
     */
    private lateinit var user: UserState

    /** A new visitor (logged in [logins] times) gets the config; MainActivity then shows the video tab. */
    private fun openVideoTab(logins: Int = 1, prepare: (UserState) -> Unit = {}): VideoFragment {
        // The pixel counts in filled() compare the circle at different times, which needs frame
        // callbacks to run only as the looper clock moves.
        ShadowChoreographer.setPaused(true) // animations follow the clock, not run to their end
        UserManager.clearCache()
        // Shared timers from an earlier test would otherwise change the treasure state the tab
        // loads.
        TreasureManager.cancelTimers()
        App.getInstance().onPrivacyAgreed()
        repeat(logins) {
            // The test subscribes before sending the login so the LoginBean post cannot be missed,
            // and it waits for it so that each login completes before the next one. With logins =
            // 2 the visitor returns.
            val login = RxBus.getInstance().toObservable(LoginBean::class.java).firstElement().test()
            AppRequest.INSTANCE.login(LoginCallback())
            TestServer.idleUntil { login.values().isNotEmpty() }
        }
        AppRequest.INSTANCE.getConfig(AppConfigCallback())
        TestServer.idleUntil { SPUtils.getInstance().getString("SP_BOTTOM_TABS").isNotEmpty() }
        // The user is read back by the id the login stored, so later checks see what the server
        // holds.
        user = server.user(UserManager.getUserId())
        // prepare runs before MainActivity exists, so the first home load already sees its
        // changes; molecule = CIRCLE_DENOMINATOR, for example, makes the first round big.
        prepare(user)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        showAd(main, ::closeAd) // the launch interstitial
        val f = main.get().supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
        // The tab counts as ready only when the circle text is set and a video is playing, since
        // the circle runs only during playback.
        TestServer.idleUntil { f.binding!!.progressText.text.isNotEmpty() && BaseVideoManager.isPlaying() }
        return f
    }

    /** Old tabs would otherwise keep their bus listeners and circles into the next test. */
    @After
    fun closeHome() {
        // MainActivity is destroyed only if openVideoTab ran.
        if (::main.isInitialized) main.pause().stop().destroy()
        PlaceholderAd.showMillis = 3000L
    }

    private fun balance(f: VideoFragment) = f.binding!!.withdrawLayout.findViewById<TextView>(R.id.tv_balance).text.toString()
    /**
     * This is the most recently shown AwardDialog that is still showing, or null if there is none.
     */
    private fun awardDialog() = ShadowDialog.getShownDialogs().lastOrNull { it is AwardDialog && it.isShowing }

    /** Pixels of the circle drawn in its fill colour: they grow with its progress. */
    private fun filled(v: View): Int {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        val px = IntArray(v.width * v.height).also { bmp.getPixels(it, 0, v.width, 0, 0, v.width, v.height) }
        // Only pixels of exactly this colour are counted, so the result only makes sense when
        // compared with another count from the same view.
        return px.count { it == Color.parseColor("#FFFF5A3C") }
    }

    /**
     * This counts the home config loads made with this user's token.
     */
    private fun homeCalls() = server.calls().count { it.path() == "home" && it.token() == user.token }
    private fun selectTab(i: Int) = main.get().binding!!.bottomNavigationBar.selectTab(i)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun circleFillsWhileVideoPlaysAndPaysEachRoundOnce() {
        val f = openVideoTab()
        val b = f.binding!!
        assertEquals(View.VISIBLE, b.progress.visibility)
        assertEquals("0/${UserState.CIRCLE_DENOMINATOR}", b.progressText.text.toString())
        assertEquals(user.coins.toDouble().toString(), balance(f))
        assertTrue(b.progress.isRunning())

        // the video pauses with the page: the circle holds, and goes on once the video resumes
        main.pause()
        TestServer.settle(300)
        assertFalse(BaseVideoManager.isPlaying())
        // After the pause has settled, a second later the count must be unchanged.
        val held = filled(b.progress)
        TestServer.settle(1000)
        assertEquals(held, filled(b.progress))
        main.resume()
        TestServer.idleUntil { filled(b.progress) > held }

        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Every sound is made to decode, so the sound played at the end of a round can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // every sound decodes
        val posted = ArrayList<UpUserMoney>()
        val sub = RxBus.getInstance().toObservable(UpUserMoney::class.java).subscribe { posted.add(it) }
        // The current round's extra is saved here so the test can ask for the same round's award
        // again at the end.
        val extra = user.circleExtra
        val coins = user.coins
        // Waits up to 25 s for the round to end, which is when the red money label appears.
        TestServer.idleUntil(25_000) { b.progressRedMoney.visibility == View.VISIBLE }
        sub.dispose()
        assertEquals(coins + UserState.ROUND_COINS, user.coins)
        assertEquals(user.coins.toDouble().toString(), balance(f))
        // One UpUserMoney post, of type 100, for the round's payment.
        assertEquals(listOf(100), posted.map { it.type })
        assertEquals("1/${UserState.CIRCLE_DENOMINATOR}", b.progressText.text.toString())
        assertEquals("+${UserState.ROUND_COINS}", b.progressRedMoney.text.toString())
        assertTrue("next round runs", b.progress.isRunning())
        assertTrue("the round's sound plays", players.single().state in setOf(State.STARTED, State.PLAYBACK_COMPLETED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the looper's clock, whatever the load
        screenshot("target/video_tab.png", main.get().window.decorView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        // 300 + 1300 ms after the round's payment the label is hidden again.
        assertEquals(View.INVISIBLE, b.progressRedMoney.visibility)

        // the paid round cannot be paid again
        f.presenter.getVideoCircleAward(extra)
        // Asking for the same round again gets a 400, and the coins stay at one payment.
        TestServer.idleUntil { server.calls().last().code() == 400 }
        assertEquals(coins + UserState.ROUND_COINS, user.coins)
    }

    @Test
    fun circleHiddenUnlessShowIsOneAndOwnMoneyPostNotAppliedAgain() {
        val f = openVideoTab()
        val b = f.binding!!
        val balance = UserBalanceBean(1.0, "1")
        for (show in listOf(0, 2, 1)) {
            // Shows 0, 2 and 1 in turn; only 1 makes the circle visible.
            f.upVideoHomeConfigSuccess(VideoAwardBean(balance, VideoAwardBean.Circle(show, 2, 5, 15, 5, 0, null, "x"), 0, null))
            assertEquals(if (show == 1) View.VISIBLE else View.GONE, b.progress.visibility)
        }
        RxBus.getInstance().post(UpUserMoney(100, UserBalanceBean(99.0, "99")))
        TestServer.settle(100)
        // A type-100 post leaves the shown balance at 1.0, while the type-600 post below replaces
        // it with 99.0.
        assertEquals("1.0", balance(f))
        RxBus.getInstance().post(UpUserMoney(600, UserBalanceBean(99.0, "99")))
        TestServer.settle(100)
        assertEquals("99.0", balance(f))
        // reselecting the tab reloads the config only while no circle runs
        val homes = homeCalls()
        // A tab reselect while the circle runs sends no request; after main.pause() stops it, the
        // second reselect loads once, hence homes + 1.
        for (running in listOf(true, false)) {
            if (!running) main.pause()
            assertEquals(running, b.progress.isRunning())
            RxBus.getInstance().post(NavTabEvent(0, "/quickly/fragemnt/video"))
            TestServer.settle(300)
        }
        assertEquals(homes + 1, homeCalls())
    }

    @Test
    fun bigRoundOpensAwardDialogByTapAndByTimeoutOnceVideoPlays() {
        PlaceholderAd.showMillis = 200
        val f = openVideoTab { it.molecule = UserState.CIRCLE_DENOMINATOR }
        val b = f.binding!!
        // A round that starts full shows the big-round hint and a pulsing animation.
        assertEquals(View.VISIBLE, b.progressHintText.visibility)
        assertEquals("点击领取大红包", b.progressHintText.text.toString())
        assertNotNull("pulses", b.progressLayout.animation)

        // tap: the award dialog of this round; its video button plays the reward video and pays
        val extra = user.circleExtra
        b.progress.performClick()
        TestServer.idleUntil { awardDialog() != null }
        // The award request carries this round's extra.
        assertEquals(extra, server.calls().last { it.path() == "video/getReward" }.params()["extra"])
        val dialog = awardDialog()!!.window!!.decorView
        assertNotNull(findByText(dialog, "+${UserState.BIG_ROUND_COINS}"))
        // This is set before the video so that the home reload after payment again starts a big
        // round.
        user.molecule = UserState.CIRCLE_DENOMINATOR // the next round is big again
        val coins = user.coins
        val homes = homeCalls()
        findByText(dialog, "看视频领取${UserState.BIG_ROUND_COINS}金币")!!.performClick()
        showAd(main) // the reward video, full screen over the paused page
        // The video pays BIG_ROUND_COINS and the tab reloads the home config.
        TestServer.idleUntil { homeCalls() > homes && balance(f) == (coins + UserState.BIG_ROUND_COINS).toDouble().toString() }

        // the reloaded big round times out while the tab is hidden: it waits for the tab to show again
        selectTab(1)
        // AUTO_SECONDS plus 0.8 s passes the round's timeout with the tab hidden, and no dialog
        // may show.
        TestServer.settle(UserState.AUTO_SECONDS * 1000L + 800)
        assertNull(awardDialog())
        selectTab(0)
        // Showing tab 0 again opens the delayed dialog.
        TestServer.idleUntil { awardDialog() != null }

        // closing reaches the tab: home reloaded, a normal round now
        awardDialog()!!.findViewById<View>(R.id.tv_award_close).performClick()
        // Closing the dialog reloads home, which now gives a normal round: the hint is gone and
        // the count is back at 0.
        TestServer.idleUntil { b.progressHintText.visibility == View.GONE }
        assertEquals("0/${UserState.CIRCLE_DENOMINATOR}", b.progressText.text.toString())
    }

    @Test
    fun circleHoldsWhileTheTabIsHiddenOrUnderAnAd() {
        val f = openVideoTab()
        val b = f.binding!!
        fun ends() = server.calls().count { it.path() == "circle/end" }
        fun holdsForARound() {
            val before = ends()
            val text = b.progressText.text.toString()
            // The looper moves one second past a round's length, so a running circle would have
            // ended a round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(UserState.EVERY_SECONDS + 1L))
            TestServer.settle(300)
            // Neither the video nor the circle may run, no circle/end call is sent, and the text
            // and dialog stay unchanged.
            assertFalse(BaseVideoManager.isPlaying() || b.progress.isRunning())
            assertEquals(before, ends())
            assertEquals(text, b.progressText.text.toString())
            assertNull(awardDialog())
        }
        selectTab(1)
        holdsForARound()
        selectTab(0)
        TestServer.idleUntil { BaseVideoManager.isPlaying() && b.progress.isRunning() }

        // A 60 s placeholder keeps the interstitial up through holdsForARound until closeAd ends
        // it.
        PlaceholderAd.showMillis = 60_000L
        HomeTabAdManager.getInstance().loadInterstitial(main.get())
        showAd(main) { holdsForARound(); closeAd(it) }
        // After the ad closes, both the video and the circle must run again.
        TestServer.idleUntil { BaseVideoManager.isPlaying() && b.progress.isRunning() }
    }

    @Test
    fun withdrawAndChestClicksOpenTreasureDialogOrWithdrawTab() {
        val f = openVideoTab()
        val b = f.binding!!
        val nav = main.get().binding!!.bottomNavigationBar
        // The treasure box must be loaded before the withdraw button's behaviour is checked.
        TestServer.idleUntil { TreasureManager.getBox() != null }
        b.withdrawLayout.findViewById<View>(R.id.tv_withdraw).performClick()
        TestServer.settle(100)
        // Without a long countdown the button switches to tab 2.
        assertEquals("no long countdown: withdraw tab", 2, nav.currentSelectedPosition)
        selectTab(0)

        TreasureManager.startLongTimer()
        // The chest timer's second child shows the long countdown's text.
        TestServer.idleUntil { (b.chestTimer.getChildAt(1) as TextView).text.startsWith("0") }
        b.withdrawLayout.findViewById<View>(R.id.tv_withdraw).performClick()
        TestServer.settle(100)
        val yb = f.childFragmentManager.findFragmentByTag("YbRewardDialog") as YbRewardDialog
        // During the long countdown the same button opens YbRewardDialog and leaves the bar on tab
        // 0.
        assertEquals(0, nav.currentSelectedPosition)
        yb.dismiss()
        TestServer.settle(100)
        b.chestTimer.performClick()
        b.chestTimer.performClick() // within a second: ignored
        TestServer.settle(100)
        // Two clicks within a second add only one dialog.
        assertEquals(1, f.childFragmentManager.fragments.count { it is YbRewardDialog })

        // A TreasureChangedEvent for page 1 shows the add animation.
        RxBus.getInstance().post(TreasureChangedEvent(1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, b.yuanbaoAddAnim.visibility)
        b.withdrawLayout.findViewById<View>(R.id.tv_withdraw_right).performClick()
        TestServer.settle(100)
        // The right-hand withdraw button always switches to tab 2.
        assertEquals(2, nav.currentSelectedPosition)
    }

    @Test
    fun newUserRedPacketOpensRedPageAndWithdrawTip() {
        openVideoTab()
        // A new visitor gets exactly one red packet dialog, showing the server's rewardMoney.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<NewUserRedDialog>().single()
        assertEquals(user.rewardMoney + "元", dialog.findViewById<TextView>(R.id.tv_new_red_money).text.toString())
        dialog.findViewById<View>(R.id.tv_new_red_open).performClick()
        TestServer.settle(100)
        assertFalse(dialog.isShowing)
        // Opening the packet stores isReward 0 and starts NewRedActivity.
        assertEquals(0, UserManager.getUser()!!.isReward)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewRedActivity::class.java.name, intent.component?.className)

        val red = Robolectric.buildActivity(NewRedActivity::class.java, intent).setup().get()
        assertEquals(user.rewardMoney + "元", red.findViewById<TextView>(R.id.tv_new_red_money).text.toString())
        TestServer.settle(100)
        // One WithdrawPopup shows over MainActivity's content and is gone 2.2 s later.
        assertEquals(1, popups(main.get()).size) // RedBagGetEvent: withdraw tip under the balance
        TestServer.settle(2200)
        assertEquals(0, popups(main.get()).size)
    }

    @Test
    fun noRedPacketUnlessIsRewardOneWithMoney() {
        openVideoTab(logins = 2) // a returning visitor: isReward 0
        // A returning visitor gets no red packet.
        assertTrue(ShadowDialog.getShownDialogs().none { it is NewUserRedDialog })
        // isReward 1 but no money: LoginBean resets and reloads the tab, still no packet
        val u = UserManager.getUser()!!.copy(isReward = 1)
        UserManager.saveUser(u)
        // isReward is 1 but the reward money is empty, which must still show no packet after the
        // reload that LoginBean triggers.
        UserManager.saveRewardInfo(LoginBean.Reward(""))
        val homes = homeCalls()
        RxBus.getInstance().post(LoginBean(u, null, null))
        TestServer.idleUntil { homeCalls() > homes }
        assertTrue(ShadowDialog.getShownDialogs().none { it is NewUserRedDialog })
    }

    private fun popups(a: MainActivity) = a.findViewById<ViewGroup>(android.R.id.content).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.filter { it is WithdrawPopup }
    }
}
