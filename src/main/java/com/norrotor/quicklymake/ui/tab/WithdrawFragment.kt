/*
 * Drives the withdraw tab from TabWithdrawPresenter. Every getWithdrawHome result lands in
 * showWithdrawConfig, which fills the user, balance, notice flipper and options, restores the
 * selection and redraws the rule. Loads happen on first view, pull-to-refresh, login, being shown
 * again and after a successful apply. postBalanceOnLoad links applyWithdrawSuccess to the
 * following load, which posts UpUserMoney(700); balance changes from elsewhere arrive through the
 * UpUserMoney listener. config holds the last loaded page, which showRule uses for the explain
 * texts and to tell treasure options apart.
 */
package com.norrotor.quicklymake.ui.tab

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.hometab.ImageLoaderHolder
import app.ads.report.ActionReporter
import app.ads2.UserManager
import app.lib.base.bus.RxBus
import app.router.RouteNavigator
import app.util.showToast
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.adapter.WithdrawOptionAdapter
import com.norrotor.quicklymake.bean.WithdrawConfigBean
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.databinding.FragmentTabWithdrawBinding
import com.norrotor.quicklymake.mvp.presenter.TabWithdrawPresenter
import com.norrotor.quicklymake.mvp.view.TabWithdrawIView
import com.yunyuan.baselib.base.mvp.BaseMvpFragment

/**
 * The withdraw tab: user, balance, notices, the withdraw options with the chosen one's rule, the
 * submit button and the links to the records and the setting.
 */
@Route(path = "/quickly/fragemnt/withdraw")
class WithdrawFragment : BaseMvpFragment<TabWithdrawIView, TabWithdrawPresenter, FragmentTabWithdrawBinding>(),
    TabWithdrawIView {

    private val optionAdapter = WithdrawOptionAdapter()
    private var config: WithdrawConfigBean? = null

    /** Set by a successful apply, so the reload that follows tells the other tabs the new balance. */
    private var postBalanceOnLoad = false

    override fun getLayoutBind(parent: ViewGroup?): FragmentTabWithdrawBinding {
        return FragmentTabWithdrawBinding.inflate(layoutInflater)
    }

    override fun assignViews(view: View) {
        // Content draws under the transparent status bar, so the page is padded down by its height.
        view.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        binding?.withdrawList?.adapter = optionAdapter
        showUser()
        presenter.getWithdrawHome()
    }

    override fun registerEvents() {
        // A tap makes that option the selection and redraws the rule before reporting the chosen
        // title.
        optionAdapter.setOnItemClickListener { _, _, position ->
            optionAdapter.selectedPosition = position
            showRule()
            ActionReporter.reportWithdrawalSub(sub = optionAdapter.getSelected()?.title)
        }
        binding?.submit?.setOnClickListener {
            val option = optionAdapter.getSelected()
            // Nothing is sent without a selection; a load that has options always preselects one,
            // so this is reached only when no option is selected, such as when the list is empty.
            if (option == null) {
                showToast(getString(R.string.withdraw_tab_choose_first), context)
            } else {
                presenter.applyWithdraw(option.id)
            }
        }
        binding?.withdrawRecord?.setOnClickListener {
            ActionReporter.reportWithdrawalRecordClick()
            RouteNavigator.navigateTo("/quickly/user/withdrawRecord")
        }
        binding?.setting?.setOnClickListener {
            ActionReporter.reportWithdrawalSettingClick()
        }
        // Pull-down refresh only; its spinner is stopped by showWithdrawConfig or
        // showWithdrawConfigFailed.
        binding?.refreshWithdraw?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener { presenter.getWithdrawHome() }
        }
        addRxBusListener(UpUserMoney::class.java) { event: UpUserMoney ->
            showBalance(event.user)
        }
        // A new login changes both the user shown and the page data, so both are redone.
        addRxBusListener(LoginBean::class.java) {
            showUser()
            presenter.getWithdrawHome()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rules and balance change on other tabs, so the page reloads whenever it is shown again.
        if (!hidden) {
            presenter.getWithdrawHome()
        }
    }

    private fun showUser() {
        val user = UserManager.getUser()
        // Falls back to the user's unionId when UserManager has no id, then to an empty string.
        val id = UserManager.getUserId().takeUnless { it.isNullOrEmpty() } ?: user?.unionId ?: ""
        binding?.userId?.text = getString(R.string.withdraw_tab_user_id, id)
        val avatar = user?.avatar
        // Without an avatar URL the header keeps whatever image it already shows.
        if (!avatar.isNullOrEmpty()) {
            binding?.header?.let { ImageLoaderHolder.getLoader().loadUrlImage(it, avatar) }
        }
    }

    private fun showBalance(user: UserBalanceBean) {
        binding?.moneyNumber?.text = "${user.balance}"
    }

    /** Shows the chosen option's rule: title, explain text and progress nowTimes/needTimes. */
    private fun showRule() {
        val binding = binding ?: return
        val option = optionAdapter.getSelected()
        // With no option selected, the rule area shows only the money explain text and hides the
        // progress.
        if (option == null) {
            binding.conditionTitle.text = ""
            binding.conditionContext.text = config?.moneyExplain ?: ""
            binding.taskProgressContainer.visibility = View.GONE
            return
        }
        val rule = option.rule
        // An option counts as treasure when config.treasureList contains it; treasure options show
        // treasureExplain instead of moneyExplain.
        val isTreasure = config?.treasureList?.contains(option) == true
        binding.conditionTitle.text = rule.title
        binding.conditionContext.text = (if (isTreasure) config?.treasureExplain else config?.moneyExplain) ?: ""
        binding.taskProgressContainer.visibility = View.VISIBLE
        // The max is at least 1 and the progress at most needTimes. So needTimes 0 gives an empty
        // bar with max 1, and nowTimes 5 of needTimes 3 fills the bar while the text still reads
        // 5/3.
        binding.taskProgress.max = rule.needTimes.coerceAtLeast(1)
        binding.taskProgress.progress = rule.nowTimes.coerceAtMost(rule.needTimes)
        binding.taskProgressText.text = "${rule.nowTimes}/${rule.needTimes}"
    }

    override fun showWithdrawConfig(config: WithdrawConfigBean) {
        binding?.refreshWithdraw?.finishRefresh()
        this.config = config
        showUser()
        showBalance(config.user)
        // The flag is cleared before posting, so only the first load after an apply posts the
        // balance, with 700 as the event's code.
        if (postBalanceOnLoad) {
            postBalanceOnLoad = false
            RxBus.getInstance().post(UpUserMoney(700, config.user))
        }
        // The flipper is emptied and refilled on every load and flips only with at least two
        // notices, so a single notice stays still.
        binding?.broadcastText?.let { flipper ->
            flipper.stopFlipping()
            flipper.removeAllViews()
            config.notice.forEach { notice ->
                val tv = layoutInflater.inflate(R.layout.item_withdraw_notice, flipper, false) as TextView
                tv.text = notice.text
                flipper.addView(tv)
            }
            if (flipper.childCount > 1) flipper.startFlipping()
        }
        // Keeps the chosen option (by id) across reloads.
        val selectedId = optionAdapter.getSelected()?.id
        // Money options come first, then treasure options, in one list.
        val options = config.list + config.treasureList
        optionAdapter.submitList(options)
        // Example: if the chosen id was 7 and it sits at index 2 of the new list, index 2 is
        // selected; if 7 is gone or nothing was chosen, index 0 is; an empty list gives -1.
        optionAdapter.selectedPosition = options.indexOfFirst { it.id == selectedId }
            .let { if (it < 0 && options.isNotEmpty()) 0 else it }
        showRule()
    }

    /**
     * A failure keeps the data already shown; only the refresh stops and the message is toasted.
     */
    override fun showWithdrawConfigFailed(errCode: Int, errMsg: String?) {
        binding?.refreshWithdraw?.finishRefresh()
        showToast(errMsg, context)
    }

    override fun applyWithdrawSuccess(msg: String?) {
        // Consumed by showWithdrawConfig when the reload started by the presenter arrives.
        postBalanceOnLoad = true
        showToast(msg, context)
    }

    override fun applyWithdrawFailed(errCode: Int, errMsg: String?) {
        showToast(errMsg, context)
    }
}
