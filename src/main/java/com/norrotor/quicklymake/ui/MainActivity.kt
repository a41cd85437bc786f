/*
 * Hosts the bottom-navigation home screen: the presenter owns the tab items and the fragment
 * switching, while this activity wires the bar to it and forwards tab clicks to reporting, RxBus
 * and the tab ad manager. Intents arrive both at creation and through onNewIntent, and
 * handleIntent routes them into push navigation, tab selection or a re-login reset. RxBus events
 * from elsewhere select tabs, open URLs or refresh badges and corner marks through the presenter.
 * The Bundle captured in onCreate decides whether restored fragments are detached and whether the
 * launch ad runs.
 */
package com.norrotor.quicklymake.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.norrotor.quicklymake.bean.PushBean
import com.norrotor.quicklymake.bean.rxBusBean.NavTabEvent
import com.norrotor.quicklymake.bean.rxBusBean.NavUrlEvent
import com.norrotor.quicklymake.bean.rxBusBean.SignBadgeChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.TaskBadgeChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.databinding.ActivityMainBinding
import com.norrotor.quicklymake.mvp.presenter.MainPresenter
import com.norrotor.quicklymake.mvp.view.MainIView
import com.gyf.immersionbar.ImmersionBar
import com.icecream.adshell.http.AdBean
import com.jiuluo.newinfo.R
import com.yunyuan.baselib.base.mvp.BaseMvpActivity

import app.base.util.ext.WebUtils
import com.blankj.utilcode.util.ColorUtils
import app.lib.base.bus.RxBus
import com.blankj.utilcode.util.BarUtils
import app.ads.hometab.HomeTabAdManager
import app.ads.hometab.TreasureManager
import app.dialog.ExitDialog
import app.ads2.FragmentSwitcher
import app.ads2.SoundPlayer
import app.ads.report.ActionReporter

import app.network.json.GsonHelper
import com.blankj.utilcode.util.LogUtils

/**
 * @Description 底部导航主界面
 */
@Route(path = "/quickly/homepage")
class MainActivity: BaseMvpActivity<MainIView,MainPresenter,ActivityMainBinding>(),MainIView, BottomNavigationBar.OnTabSelectedListener {
    /**
     * Kept so that a back press while the dialog is already up does not stack a second dialog; see
     * onBackPressed.
     */
    private var exitDialog: ExitDialog? = null
    /**
     * Copy of the Bundle given to onCreate; a non-null value means the activity is being
     * recreated, which assignViews and showLaunchAd both check.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Order matters: restored fragments are detached first, then the bar is rebuilt and tab 0
     * switched in, and only after that is the intent handled, because its "tab" extra selects on
     * the already built bar.
     */
    override fun assignViews() {

        if (savedInstanceState != null) {
            LogUtils.d("MainActivity重启，需要重新绘制")
            // Fragments the system restored from the Bundle are detached before the tabs are
            // rebuilt and tab 0 is switched to again.
            FragmentSwitcher.detachAllFragments(supportFragmentManager)
        }

        binding?.bottomNavigationBar?.apply {
            setTabSelectedListener(this@MainActivity)
            // Clearing first means the loop below adds each menu item once, even when the bar held
            // items from an earlier setup.
            clearAll()
            setMode(BottomNavigationBar.MODE_FIXED)
            setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
            // Items are added in the order of presenter.menuItems, so a bar index is the same
            // index later passed to switchTab and getTabAt.
            for (item in presenter.menuItems) {
                addItem(item)
            }
            initialise()
            // 设置选中第一个
            selectTab(0, false)
            // selectTab is passed false, so the listener onTabSelected() does not fire for this initial
            // selection; the presenter is switched here directly instead.
            presenter.switchTab(0)
        }
        setStatusBar()
        handleIntent(intent)
        // These requests run after the bar exists; their results come back through MainIView
        // callbacks such as showFloatAd.
        presenter.requestFloatAd()
        presenter.getNavigationCornerMark()
    }

    private fun setStatusBar() {
        val color = ColorUtils.getColor(R.color.shallowBlue)
        BarUtils.setStatusBarColor(this, color, true)
    }

    override fun needImmersionBar() = false

    /**
     * Runs on user taps and on selectTab calls that do not pass false, such as those in
     * handleIntent and the NavUrlEvent listener. The fragment is switched before the bean is
     * looked up, so an index with no bean still switches but skips the report, the NavTabEvent and
     * the interstitial.
     */
    override fun onTabSelected(index: Int) {
        presenter.switchTab(index)
        // 获取当前选中tab的bean
        val bean = presenter.getTabAt(index) ?: return
        ActionReporter.reportMainTabClick(bean.title)
        //发送选中的tab
        RxBus.getInstance().post(NavTabEvent(index, bean.url))
        // 触发当前Tab广告事件
        HomeTabAdManager.getInstance().showTabInterstitial(bean, this)
    }

    override fun onTabUnselected(index: Int) {

    }

    override fun onTabReselected(index: Int) {

    }

    override fun showFloatAd(data: AdBean.OperationData) {}

    /**
     * Three extras are checked in turn: a push payload, a tab index and a re-login flag. A blank
     * payload, or one that parses to null, returns early and so skips the later checks; a payload
     * that throws is dropped and the later checks still run.
     */
    fun handleIntent(intent: Intent?) {
        intent ?: return

        // 处理推送
        if (intent.hasExtra("EXTRA_DATA")) {
            val pushDataString = intent.getStringExtra("EXTRA_DATA")
            if (pushDataString.isNullOrBlank()) return
            try {
                val pushBean = GsonHelper.fromJson<PushBean>(pushDataString, PushBean::class.java) ?: return
                // Unknown types fall through with no action: "h5" opens the /base/h5 route with
                // the url as its "url" string, "uri" hands the url to any app handling
                // ACTION_VIEW, and "app" treats the url itself as an ARouter route.
                when (pushBean.type) {
                    "h5" -> {
                        ARouter.getInstance().build("/base/h5")?.withString("url", pushBean.url)?.navigation()
                    }
                    "uri" -> {
                        val uri: Uri = Uri.parse(pushBean.url)
                        val intentUri = Intent(Intent.ACTION_VIEW, uri)
                        // If no installed app handles the uri, startActivity throws and the catch
                        // below swallows it.
                        intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intentUri)
                    }
                    "app" -> {
                        ARouter.getInstance().build(Uri.parse(pushBean.url)).navigation()
                    }
                }
            } catch (e: Exception) {
                // 参数问题遗弃
            }
        }

        if (intent.hasExtra("tab")){
            // The index defaults to 0 when the extra is not an int; this selectTab fires
            // onTabSelected, so the switch, the report and the tab ad all run.
            val position: Int = intent.getIntExtra("tab",0)
            binding?.bottomNavigationBar?.selectTab(position)
        }

        //重新登录后或者登录过期、错误时回到首页并刷新底部角标
        if (intent.hasExtra("reLogin")) {
            // The flag is read as a String, so only the exact text "true" matches; a Boolean extra
            // reads as null here and is ignored.
            if (TextUtils.equals("true", intent.getStringExtra("reLogin"))) {
                binding?.bottomNavigationBar?.selectTab(0)
                presenter.getNavigationCornerMark()
            }
        }
    }

    override fun getLayoutBind(): ActivityMainBinding  {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): MainPresenter {
        // The presenter is given the fragment manager because it performs the tab fragment
        // switches.
        return MainPresenter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the field is already set for anything the base class
        // calls from its own onCreate.
        this.savedInstanceState = savedInstanceState
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            fitsSystemWindows(false)
            statusBarColor(R.color.transparent)
            navigationBarColor(R.color.white)
            statusBarDarkFont(false)
            init()
        }
        // Runs at the end of every onCreate; showLaunchAd itself returns at once on a recreation.
        showLaunchAd()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly: it opens an exit dialog, and only onConfirm
        // calls finish. While a dialog is showing, further presses do nothing; once it has been
        // dismissed, the next press builds a fresh one.
        if (exitDialog?.isShowing != true) {
            exitDialog = ExitDialog(this,
                object : ExitDialog.ExitListener {

                    override fun onConfirm() {
                        finish()
                    }
                })
            exitDialog?.show()
        }
    }

    override fun onDestroy() {
        // These shared managers are stopped whenever this activity is destroyed, which includes a
        // recreation as well as a final close.
        TreasureManager.cancelTimers()
        SoundPlayer.releasePlayers()
        super.onDestroy()
    }

    override fun registerEvents() {
        super.registerEvents()
        // A URL that matches a tab selects it, which runs onTabSelected; anything else, signalled
        // by -1, goes to WebUtils.loadUrlAnalysis. A null URL is ignored.
        addRxBusListener(NavUrlEvent::class.java) {
            it.url?.let { url->
                val position: Int = presenter.findPositionInTabs(url)
                if (position != -1) {
                    binding?.bottomNavigationBar?.selectTab(position)
                } else {
                    WebUtils.loadUrlAnalysis(url)
                }
            }

        }
        addRxBusListener(LoginBean::class.java){
        }
        // Badge counts are handed to the presenter, which owns the bar items.
        addRxBusListener(TaskBadgeChangedEvent::class.java){
            presenter.updateTaskBadgeNumber(it.number)
        }
        addRxBusListener(SignBadgeChangedEvent::class.java){
            presenter.updateSignBadgeNumber(it.number)
        }
        addRxBusListener(UpUserMoney::class.java){
            // A user-money event triggers a fresh corner-mark request through the presenter.
            presenter.getNavigationCornerMark()
        }
    }

    fun showLaunchAd() {
        // The cold-launch ad belongs to the page opening, not to a recreation of it.
        if (savedInstanceState != null) return
        // This activity is passed to the tab ad manager again on every tab change in onTabSelected().
        HomeTabAdManager.getInstance().showLaunchAd(this)
    }
}
