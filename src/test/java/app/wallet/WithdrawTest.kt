/*
 * Holds the login and navigation helpers the wallet tests share, and tests the withdraw tab.
 * visitor() logs in and fetches the config; homeTab() opens MainActivity past its launch ad and
 * selects a tab. toast() and eventCount() read the latest toast and the server's event log.
 * WithdrawTest loads tab 2 once its option list is filled, picks an option by clicking its row and
 * submits by clicking the button and waiting for a new toast. The tests follow the server's rules:
 * an option's condition must be met, the balance must cover it, and a second apply for the same
 * option is refused.
 */
package app.wallet

import app.ads2.UserManager
import app.http.AppRequest
import app.lib.base.bus.RxBus
import com.blankj.utilcode.util.SPUtils
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.record.WithdrawRecordActivity
import com.norrotor.quicklymake.ui.tab.WithdrawFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.UserState
import testutil.TestServer
import testutil.showAd
import testutil.screenshot

/** A new visitor logs in and gets the config, as the splash does; the server's state of that user. */
internal fun visitor(): UserState {
    TestServer.start()
    UserManager.clearCache() // the token cache outlives the per-test preferences
    AppRequest.INSTANCE.login(LoginCallback())
    AppRequest.INSTANCE.getConfig(AppConfigCallback())
    // Login and config answer on background threads; the wait ends once a token is saved and the
    // config's bottom tab list is stored in preferences.
    TestServer.idleUntil { UserManager.hasToken() && SPUtils.getInstance().getString("SP_BOTTOM_TABS").isNotEmpty() }
    // Looks up the server's record of the logged-in user id; !! fails the test if the server has
    // none.
    return TestServer.server.user(UserManager.getUserId())!!
}

/** MainActivity (after [visitor]) with the tab at [index] selected; the tab's fragment. */
internal inline fun <reified F> homeTab(index: Int): F {
    // showAd waits for the launch ad's activity, pauses MainActivity under it and resumes
    // MainActivity once the ad finishes.
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { showAd(it) }.get() // the launch ad
    main.binding!!.bottomNavigationBar.selectTab(index)
    // The fragment is added after selectTab, so the lookup waits for it; reified F makes the
    // is-check possible at run time.
    TestServer.idleUntil { main.supportFragmentManager.fragments.any { it is F } }
    return main.supportFragmentManager.fragments.first { it is F } as F
}

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()

/**
 * Counts every event the server has recorded with this value, over all requests so far.
 */
internal fun eventCount(value: String) = TestServer.server.events().count { it.value == value }

/** The withdraw tab as MainActivity hosts it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WithdrawTest {

    private lateinit var user: UserState

    private fun load(): WithdrawFragment {
        user = visitor()
        val tab = homeTab<WithdrawFragment>(2)
        // Options come from the server, and at least one must be bound before a row can be
        // clicked.
        TestServer.idleUntil { tab.binding!!.withdrawList.adapter!!.itemCount > 0 }
        return tab
    }

    private fun WithdrawFragment.choose(position: Int) {
        // The view holder stays null until the row is laid out, so the click waits for it.
        TestServer.idleUntil { binding!!.withdrawList.findViewHolderForAdapterPosition(position) != null }
        binding!!.withdrawList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun WithdrawFragment.submit() {
        // Counting toasts rather than comparing text lets a repeated message, such as the same
        // refusal twice, still end the wait.
        val before = ShadowToast.shownToastCount()
        binding!!.submit.performClick()
        TestServer.idleUntil { ShadowToast.shownToastCount() > before }
    }

    @Test
    fun withdrawTabShowsOptionsAppliesAndOpensRecords() {
        val tab = load()
        val b = tab.binding!!
        assertTrue(b.userId.text.contains(user.uid))
        // (coins are compared with the server's: a video tab left running by an earlier test may pay rounds)
        TestServer.idleUntil { b.moneyNumber.text.toString() == "${user.coins.toDouble()}" }
        assertTrue(b.broadcastText.childCount > 0)
        // Six options; option 0 needs one round and option 1 needs three days of signing, as the
        // titles below show.
        assertEquals(6, b.withdrawList.adapter!!.itemCount)
        assertEquals("完成1轮红包转圈", b.conditionTitle.text.toString())

        val sub = eventCount("V_WITHDRAWAL_SUB_1,1.00元_CLICK")
        tab.choose(1)
        assertEquals("累计签到3天", b.conditionTitle.text.toString())
        assertEquals(3, b.taskProgress.max)
        assertEquals("0/3", b.taskProgressText.text.toString())
        TestServer.idleUntil { eventCount("V_WITHDRAWAL_SUB_1,1.00元_CLICK") > sub }

        // the user finishes a round elsewhere; pull to refresh shows the rule reached
        synchronized(TestServer.server) { user.totalRounds = 1 }
        tab.choose(0)
        b.refreshWithdraw.autoRefresh()
        TestServer.idleUntil { b.taskProgressText.text.toString() == "1/1" }
        val posted = mutableListOf<UpUserMoney>()
        // Subscribed just before the submit and disposed after it, so posted holds only the type
        // 700 event from this apply.
        val subscription = RxBus.getInstance().toObservable(UpUserMoney::class.java).filter { it.type == 700 }.subscribe { posted += it }
        val before = b.moneyNumber.text.toString().toDouble()
        tab.submit()
        assertEquals("提现申请已提交，请等待审核", toast())
        TestServer.idleUntil { posted.isNotEmpty() }
        subscription.dispose()
        assertEquals("${posted.single().user.balance}", b.moneyNumber.text.toString())
        // The apply takes more than 2900 off the balance that was shown before it.
        assertTrue(posted[0].user.balance < before - 2900)
        // The server wrote exactly one record, with amount "0.30".
        assertEquals(listOf("0.30"), user.records.map { it.money() })
        screenshot("target/withdraw.png", tab.requireView())

        // UpUserMoney from another tab refreshes the balance
        RxBus.getInstance().post(UpUserMoney(500, posted[0].user.copy(balance = 120.0)))
        TestServer.idleUntil { b.moneyNumber.text.toString() == "120.0" }

        val setting = eventCount("V_WITHDRAWAL_BTN_SETTING_CLICK")
        b.setting.performClick()
        b.withdrawRecord.performClick()
        // The record button starts WithdrawRecordActivity; Robolectric only records the intent, so
        // the next started activity is checked without launching it.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WithdrawRecordActivity::class.java.name, next.component?.className)
        TestServer.idleUntil { eventCount("V_WITHDRAWAL_BTN_SETTING_CLICK") > setting &&
            eventCount("V_WITHDRAWAL_BTN_RECORD_CLICK") > 0 }
    }

    @Test
    fun applyIsRefusedUnlessRuleReachedAndBalanceEnoughAndPaysOnce() {
        val tab = load()
        tab.choose(1)
        tab.submit()
        // Option 1 needs three sign days, and the new visitor has none.
        assertEquals("未达到提现条件：累计签到3天", toast())
        // Seven signs are set first, so option 3 is refused for its balance, and the server writes
        // no record.
        synchronized(TestServer.server) { user.totalSigns = 7 }
        tab.choose(3)
        tab.submit()
        assertEquals("余额不足", toast())
        assertEquals(0, user.records.size)

        // With one round, option 0 is allowed: the first submit writes a record and the second is
        // refused as used up, which leaves one record.
        synchronized(TestServer.server) { user.totalRounds = 1 }
        tab.choose(0)
        tab.submit()
        tab.submit()
        assertEquals("该档位提现次数已用完", toast())
        assertEquals(1, user.records.size)
    }
}
