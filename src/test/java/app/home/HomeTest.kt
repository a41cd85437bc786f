/*
 * Opens MainActivity after a real visitor login and config load from the TestServer, then checks
 * tab pages, tab interstitials, URL and intent navigation, badges and the exit dialog. home() runs
 * login, then config, and waits for each. It waits until SP_BOTTOM_TABS is saved before building
 * the activity, because the tabs come from that preference. It then finishes the cold-launch
 * interstitial. HomeTabAdManager is a singleton that keeps its counters across tests, so resetAds
 * puts them back before each test. Helpers find tab views by title, the fragments in
 * main_container, and events or started activities reported along the way.
 */
package app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ads.hometab.HomeTabAdManager
import app.ads2.FragmentSwitcher
import app.ads2.UserManager
import app.adloader.config.AdConfig
import app.adsdk.PlaceholderAd
import app.dialog.ExitDialog
import app.http.AppRequest
import app.lib.base.bus.RxBus
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.blankj.utilcode.util.SPUtils
import com.icecream.adshell.http.AdBean
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.BottomTabItem
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.bean.rxBusBean.*
import com.norrotor.quicklymake.mvp.presenter.AppConfigCallback
import com.norrotor.quicklymake.mvp.presenter.LoginCallback
import com.norrotor.quicklymake.mvp.presenter.MainPresenter
import com.norrotor.quicklymake.mvp.view.MainIView
import com.norrotor.quicklymake.ui.MainActivity
import com.norrotor.quicklymake.ui.web.H5Activity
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
import org.robolectric.shadows.ShadowDialog
import testutil.TestServer
import testutil.findByText
import testutil.showAd

/** The home screen with the server's tabs, tab ads, urls, badges, intent extras and the exit dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTest {
    private val server = TestServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val ads = HomeTabAdManager.getInstance()
    /**
     * The tab titles the server sends, in order. Index 1 is the tab whose click is reported in
     * reportedTabClick.
     */
    private val titles = listOf("视频", "任务", "提现", "签到")

    @Before
    fun resetAds() {
        // Shortens the placeholder ad's display time so tests that show ads finish quickly.
        PlaceholderAd.showMillis = 200
        // Resets the singleton's loading flag, cached ad, click count, daily count and last-show
        // time, which would otherwise carry over from earlier tests.
        ads.apply { loading = false; interstitialAd = null; tabCount.set(0); dailyShowCount.set(0); lastInterstitialTime = 0 }
    }

    /** A visitor logs in and loads config (tabs into SP_BOTTOM_TABS), then the home page opens with [intent]. */
    private fun home(intent: Intent = Intent()): ActivityController<MainActivity> {
        // The order matters. Config is requested only once a token exists, and the activity is
        // built only after the tabs are stored.
        AppRequest.INSTANCE.login(LoginCallback())
        TestServer.idleUntil { UserManager.hasToken() }
        AppRequest.INSTANCE.getConfig(AppConfigCallback())
        TestServer.idleUntil { SPUtils.getInstance().getString("SP_BOTTOM_TABS").isNotEmpty() }
        return Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()
            .also { showAd(it) } // the cold-launch interstitial
    }

    private fun MainActivity.bar(): BottomNavigationBar = binding!!.bottomNavigationBar

    /** The clickable tab view that holds [title]. */
    private fun tab(main: MainActivity, title: String): View {
        // findByText returns the view holding the text. The loop climbs parents until it reaches
        // the view with the click listener.
        var view: View = findByText(main.bar(), title)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view
    }

    /**
     * The tab pages are the fragments placed in main_container.
     */
    private fun pages(main: MainActivity) = main.supportFragmentManager.fragments.filter { it.id == R.id.main_container }

    /**
     * Exactly one page may be visible. single throws otherwise.
     */
    private fun visible(main: MainActivity): Fragment = pages(main).single { !it.isHidden }

    /**
     * Polls until the server has received any event with this value.
     */
    private fun reported(value: String) = TestServer.idleUntil { server.events().any { it.value == value } }

    /**
     * Each call removes the next started intent and returns null once none are left.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun homeShowsServerTabsKeepsPagesAndShowsBadges() {
        val controller = home()
        val main = controller.get()
        TestServer.settle()
        // the cold-launch interstitial ran once when the page opened
        assertEquals(1, ads.dailyShowCount.get())
        // The presenter's tabs match the server's titles, in the same order.
        assertEquals(titles, (0..3).map { main.presenter.getTabAt(it)!!.title })
        titles.forEach { assertNotNull(findByText(main.bar(), it)) }
        val navs = mutableListOf<NavTabEvent>()
        RxBus.getInstance().toObservable(NavTabEvent::class.java).subscribe { navs.add(it) }
        val first = visible(main)
        // Visits tabs 1 to 3, then goes back to 0. The first page is reused, and all four pages
        // stay in the fragment manager.
        for (i in 1..3) {
            tab(main, titles[i]).performClick()
            TestServer.settle()
        }
        tab(main, titles[0]).performClick()
        TestServer.settle()
        assertSame(first, visible(main))
        assertEquals(4, pages(main).size)
        // a new page passed for a tab that has one: the tagged page shows, and it is the one returned
        val task = pages(main).single { it.tag == "android:switcher:${R.id.main_container}:1" }
        // For an index that already has a page, switchFragment ignores the new Fragment and
        // returns the tagged page.
        assertSame(task, FragmentSwitcher.switchFragment(main.supportFragmentManager, first, Fragment(), R.id.main_container, 1, false))
        FragmentSwitcher.switchFragment(main.supportFragmentManager, task, first, R.id.main_container, 0, false)
        TestServer.settle(100)
        // Only the four clicks posted NavTabEvents. The two direct switchFragment calls posted
        // none.
        assertEquals(listOf(1, 2, 3, 0), navs.map { it.index })
        // navs[1] is the click on tab 2, which carries that tab's URL.
        assertEquals("/quickly/fragemnt/withdraw", navs[1].url)
        reported("V_MAIN_TAB_任务_CLICK")

        // badges: the events, then the corner mark from the server (one claimable task)
        RxBus.getInstance().post(TaskBadgeChangedEvent(3))
        RxBus.getInstance().post(SignBadgeChangedEvent(2))
        TestServer.settle(100)
        // The task badge shows the count from the event.
        assertNotNull(findByText(tab(main, "任务"), "3"))
        // A non-zero sign count shows the text badge on tab 3.
        assertFalse(main.presenter.getTabAt(3)!!.textBadgeItem!!.isHidden)
        RxBus.getInstance().post(SignBadgeChangedEvent(0))
        // Three videos ended today make the server report one claimable task. The UpUserMoney
        // event makes the home screen fetch the corner mark again, and the badge becomes "1".
        server.userByToken(UserManager.getToken()).videosEndedToday = 3
        RxBus.getInstance().post(UpUserMoney(100, UserBalanceBean(0.0, "0")))
        TestServer.idleUntil { findByText(tab(main, "任务"), "1") != null }
        assertTrue(main.presenter.getTabAt(3)!!.textBadgeItem!!.isHidden)

        // a recreated activity drops the restored pages and shows the first tab again, with no second launch ad
        controller.recreate()
        TestServer.settle()
        assertEquals(1, pages(controller.get()).size)
        assertEquals(1, ads.dailyShowCount.get())
    }

    @Test
    fun tabInterstitialEveryThirdFlaggedClickApartAndCappedDaily() {
        // A plain Activity is enough to host the interstitial.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val flagged = BottomTabItem("任务", url = "/quickly/fragemnt/task", urlType = 0, isInterstitial = "1")
        val plain = flagged.copy(isInterstitial = "0")
        // Sends n tab clicks and returns the daily show count afterwards.
        fun clicks(tab: BottomTabItem, n: Int): Int { repeat(n) { ads.showTabInterstitial(tab, activity) }; return ads.dailyShowCount.get() }
        // A tab with isInterstitial "0" never shows an ad, however often it is clicked.
        assertEquals(0, clicks(plain, 5))
        assertEquals(0, clicks(flagged, 2))
        // The third flagged click shows the first ad.
        assertEquals(1, clicks(flagged, 1))
        // Waits until the shown ad, with its placeholder text, has finished.
        showAd(null) { assertNotNull(findByText(it.window.decorView, "插屏广告")) }
        // within 60 s no second ad; once the interval has passed the next flagged click shows it
        assertEquals(1, clicks(flagged, 4))
        // Moving the last-show time back 60 s makes the minimum interval count as passed.
        ads.lastInterstitialTime -= 60_000
        assertEquals(2, clicks(flagged, 1))
        // daily cap 10, also for the cold launch ad; the count is kept under today's key
        ads.dailyShowCount.set(9)
        ads.showLaunchAd(activity)
        ads.showLaunchAd(activity)
        ads.lastInterstitialTime -= 60_000
        assertEquals(10, clicks(flagged, 3))
        // Exactly one TABLE_DAILY_ key exists, and it holds the count.
        assertEquals(10, SPUtils.getInstance().getInt(SPUtils.getInstance().all.keys.single { it.startsWith("TABLE_DAILY_") }))
        // past midnight: the count kept under yesterday's key gives way to the new day's, which starts at 0
        showAd(null)
        val today = ads.dailyKey
        SPUtils.getInstance().remove(today)
        // Pretends the stored key belongs to an earlier day. The next show detects the new day,
        // writes under today's key, and starts again from 0, so the stored value becomes 1.
        ads.dailyKey = "TABLE_DAILY_2000/01/01"
        ads.showLaunchAd(activity)
        assertEquals(1, SPUtils.getInstance().getInt(today))
    }

    @Test
    fun urlsAndIntentExtrasNavigate() {
        // The "tab" extra selects position 2 when the page opens.
        val controller = home(Intent().putExtra("tab", 2))
        val main = controller.get()
        assertEquals(2, main.bar().currentSelectedPosition)
        // An app path that belongs to a tab switches to that tab (index 1) instead of starting an
        // activity.
        RxBus.getInstance().post(NavUrlEvent("/quickly/fragemnt/task"))
        TestServer.settle(100)
        assertEquals(1, main.bar().currentSelectedPosition)
        // Drains any intents started so far, so the next started() sees only what follows.
        while (started() != null) Unit

        // An http(s) URL opens H5Activity with the URL in its "url" extra.
        RxBus.getInstance().post(NavUrlEvent("https://example.com/a"))
        TestServer.settle(100)
        started()!!.let { assertEquals(H5Activity::class.java.name, it.component!!.className); assertEquals("https://example.com/a", it.getStringExtra("url")) }
        RxBus.getInstance().post(NavUrlEvent("/quickly/user/withdrawRecord"))
        TestServer.settle(100)
        assertTrue(started()!!.component!!.className.endsWith("WithdrawRecordActivity"))

        // EXTRA_DATA carries JSON whose type is h5, uri or app. Each type leads to its own kind of
        // start.
        fun push(json: String) = controller.newIntent(Intent().putExtra("EXTRA_DATA", json))
        push("""{"type":"h5","url":"https://example.com/p"}""")
        assertEquals("https://example.com/p", started()!!.getStringExtra("url"))
        push("""{"type":"uri","url":"market://details?id=x"}""")
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("market://details?id=x", it.dataString) }
        push("""{"type":"app","url":"/quickly/user/withdrawRecord"}""")
        assertTrue(started()!!.component!!.className.endsWith("WithdrawRecordActivity"))
        // a blank payload is ignored, with the rest of that intent
        controller.newIntent(Intent().putExtra("EXTRA_DATA", " ").putExtra("tab", 3))
        assertNull(started())
        assertEquals(1, main.bar().currentSelectedPosition)

        // Counts the corner-mark calls so far. A reLogin intent must select tab 0 and trigger one
        // more.
        val marks = server.calls().count { it.path() == "config/getCornerMark" }
        controller.newIntent(Intent().putExtra("reLogin", "true"))
        assertEquals(0, main.bar().currentSelectedPosition)
        TestServer.idleUntil { server.calls().count { it.path() == "config/getCornerMark" } > marks }
    }

    @Test
    fun backShowsOneExitDialogWhoseButtonsWork() {
        val main = home().get()
        // Presses back and returns the newest dialog, cast to ExitDialog.
        fun back(): ExitDialog { main.onBackPressed(); return ShadowDialog.getLatestDialog() as ExitDialog }
        val dialog = back()
        assertTrue(dialog.isShowing)
        // The dialog's ad container holds the feed ad placeholder.
        assertNotNull(findByText(dialog.window!!.decorView.findViewById(R.id.ad_container), "信息流广告"))
        // A second back press while the dialog is showing returns the same dialog, not a new one.
        assertSame(dialog, back())
        dialog.findViewById<View>(R.id.continue_tv).performClick()
        assertFalse(dialog.isShowing)
        reported("V_EXIT_DIALOG_CONTINUE_CLICK")
        // Once dismissed, the next back press builds a new dialog.
        val secondDialog = back()
        assertNotSame(dialog, secondDialog)
        secondDialog.findViewById<View>(R.id.blur_view).performClick()
        assertFalse(secondDialog.isShowing)
        // The exit button finishes the activity and reports its click.
        back().findViewById<View>(R.id.exit_tv).performClick()
        assertTrue(main.isFinishing)
        reported("V_EXIT_DIALOG_EXIT_CLICK")
    }

    @Test
    fun floatAdFromTheAdStandInReachesTheView() {
        // The presenter only needs a FragmentManager, so a bare FragmentActivity serves as its
        // host.
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        var shown: AdBean.OperationData? = null
        MainPresenter(fm).apply {
            attachView(object : MainIView {
                override fun showFloatAd(data: AdBean.OperationData) { shown = data }
                override fun showProgressDialog() {}
                override fun hideProgressDialog() {}
            })
        }.requestFloatAd()
        // The view receives the very operation object that AdConfig holds.
        assertSame(AdConfig.getInstance().operation, shown)
        assertNotNull(shown!!.url)
    }
}
