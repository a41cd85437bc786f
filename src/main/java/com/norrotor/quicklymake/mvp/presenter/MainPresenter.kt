package com.norrotor.quicklymake.mvp.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.adloader.config.AdConfig
import app.ads2.FragmentSwitcher
import app.http.AppRequest
import app.network.json.GsonHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.icecream.adshell.http.AdBean
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.BottomTabItem
import com.norrotor.quicklymake.bean.NavigationCornerMark
import com.norrotor.quicklymake.mvp.view.MainIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

/**
 * Home screen: the bottom tabs cached by AppConfigCallback under "SP_BOTTOM_TABS", one fragment
 * per tab (created once, then shown again), and the badges on the task and sign tabs.
 */
class MainPresenter(private val fragmentManager: FragmentManager) : BasePresenter<MainIView>() {

    companion object {
        const val VIDEO_TAB_URL = "/quickly/fragemnt/video"
        const val TASK_TAB_URL = "/quickly/fragemnt/task"
        const val SIGN_TAB_URL = "/quickly/fragemnt/sign"
    }

    private val tabs: MutableList<BottomTabItem> =
        GsonHelper.fromJson<MutableList<BottomTabItem>>(
            SPUtils.getInstance().getString("SP_BOTTOM_TABS"), BottomTabsTypeToken().type
        ) ?: mutableListOf()

    private val fragments = HashMap<Int, Fragment>()
    private var currentFragment: Fragment? = null

    /** One item per tab, in the tabs' order; each carries the tab's badge, hidden at first. */
    val menuItems: List<BottomNavigationItem> by lazy {
        tabs.map { tab ->
            val badge = TextBadgeItem().setHideOnSelect(false).hide()
            tab.textBadgeItem = badge
            BottomNavigationItem(iconRes(tab.iconChecked, R.drawable.ic_tab_checked), tab.title)
                .setInactiveIconResource(iconRes(tab.iconNoChecked, R.drawable.ic_tab_unchecked))
                .setActiveColorResource(R.color.shallowBlue)
                .setInActiveColorResource(R.color.color_909090)
                .setBadgeItem(badge)
        }
    }

    /**
     * Icons are drawable names or URLs; a name found among the app's drawables is used, anything
     * else (URLs included) shows the local placeholder.
     */
    private fun iconRes(name: String?, placeholder: Int): Int {
        if (name.isNullOrBlank() || name.contains("/")) return placeholder
        val app = Utils.getApp()
        val id = app.resources.getIdentifier(name.substringBeforeLast('.'), "drawable", app.packageName)
        return if (id != 0) id else placeholder
    }

    fun getTabAt(index: Int): BottomTabItem? = tabs.getOrNull(index)

    /** -1 when no tab has this url. */
    fun findPositionInTabs(url: String): Int = tabs.indexOfFirst { it.url == url }

    fun switchTab(index: Int) {
        val tab = getTabAt(index) ?: return
        val to = fragments[index] ?: (buildFragment(tab) ?: return).also { fragments[index] = it }
        currentFragment = FragmentSwitcher.switchFragment(
            fragmentManager, currentFragment, to, R.id.main_container, index.toLong(), false
        )
    }

    private fun buildFragment(tab: BottomTabItem): Fragment? {
        val postcard = ARouter.getInstance().build(tab.url)
        if (tab.url == VIDEO_TAB_URL) postcard.withString("pageKey", tab.videoScore)
        return postcard.navigation() as? Fragment
    }

    fun getNavigationCornerMark() {
        AppRequest.INSTANCE.getCornerMark(object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val mark: NavigationCornerMark = response?.convert(CornerMarkTypeToken().type) ?: return
                mark.url?.let { setBadgeNumber(it, mark.number) }
            }

            override fun onFailure(code: Int, msg: String?) {
            }
        })
    }

    fun updateTaskBadgeNumber(number: Int) = setBadgeNumber(TASK_TAB_URL, number)

    fun updateSignBadgeNumber(number: Int) = setBadgeNumber(SIGN_TAB_URL, number)

    /** Shows number on the badge of the tab with this url; 0 or less hides it. */
    private fun setBadgeNumber(url: String, number: Int) {
        val badge = tabs.firstOrNull { it.url == url }?.textBadgeItem ?: return
        if (number > 0) {
            badge.setText(number.toString())
            badge.show()
        } else {
            badge.hide()
        }
    }

    /** The floating operation ad shows only when the ad config holds one. */
    fun requestFloatAd() {
        val operation: AdBean.OperationData = AdConfig.getInstance().operation ?: return
        ifViewAttached { it.showFloatAd(operation) }
    }
}
