/*
 * Renders the sign tab from TabPunchCardPresenter's data. showData fills both adapters, sets the
 * claim button from isTodayUnclaimed and posts SignBadgeChangedEvent so the bottom bar's badge
 * matches. The page reloads on first view, on reload after an error, on login, when shown again
 * and after an award dialog result. signData holds the last loaded data: it gates the sign button
 * and decides between the error and content views when a load fails. currentTaskTitle is
 * remembered on a task click and passed to the award dialog.
 */
package com.norrotor.quicklymake.ui.tab

import android.view.View
import android.view.ViewGroup
import app.ads.report.ActionReporter
import app.lib.base.bus.RxBus
import app.util.showToast
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.adapter.SignDayAdapter
import com.norrotor.quicklymake.adapter.TaskAdapter
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.rxBusBean.NavUrlEvent
import com.norrotor.quicklymake.bean.rxBusBean.SignBadgeChangedEvent
import com.norrotor.quicklymake.bean.sign.SignResultBean
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.databinding.FragmentTabSignBinding
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.mvp.presenter.TabPunchCardPresenter
import com.norrotor.quicklymake.mvp.view.TabPunchCardIView
import com.yunyuan.baselib.base.mvp.BaseMvpFragment

/**
 * The sign-in tab: the streak's days with today's claim button, and the tasks listed under them.
 */
@Route(path = "/quickly/fragemnt/sign")
class SignFragment : BaseMvpFragment<TabPunchCardIView, TabPunchCardPresenter, FragmentTabSignBinding>(),
    TabPunchCardIView {

    private val dayAdapter = SignDayAdapter()
    private val taskAdapter = TaskAdapter()
    private var signData: SignResultBean? = null
    private var currentTaskTitle: String? = null

    override fun getLayoutBind(parent: ViewGroup?): FragmentTabSignBinding {
        return FragmentTabSignBinding.inflate(layoutInflater)
    }

    override fun assignViews(view: View) {
        // Pads the root down by the status bar height so the content starts below it.
        view.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        binding?.recyclerSignDays?.adapter = dayAdapter
        binding?.recyclerSignTask?.adapter = taskAdapter
        // The loading view stays until showData or getSignDataFailed switches to content or error.
        showLoadingView()
        presenter.getSignHome()
    }

    override fun registerEvents() {
        binding?.signButton?.setOnClickListener {
            // Until a load has succeeded there is no signId to send, so a click does nothing.
            val data = signData ?: return@setOnClickListener
            ActionReporter.reportSignClick(1, "SIGN")
            presenter.getSignReward(data.signId)
        }
        // Status 0 opens the task's url, status 1 claims its reward, any other status is done.
        taskAdapter.addOnItemChildClickListener(R.id.tv_task_go_layout) { _, _, position ->
            val bean = taskAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // Stored before the request so showRewardDialog can pass the tapped task's title; a
            // later tap on another task overwrites it.
            currentTaskTitle = bean.title
            when (bean.status) {
                0 -> {
                    RxBus.getInstance().post(NavUrlEvent(bean.url))
                    ActionReporter.reportSignClick(0, bean.title)
                }
                1 -> {
                    presenter.takeTaskReward(bean.id)
                    ActionReporter.reportSignClick(1, bean.title)
                }
            }
        }
        binding?.loadingLayout?.setOnReloadListener {
            showLoadingView()
            presenter.getSignHome()
        }
        // A login changes whose sign data is shown, so the page reloads.
        addRxBusListener(LoginBean::class.java) { presenter.getSignHome() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads each time the tab is shown again; the first display is loaded from assignViews.
        if (!hidden) {
            presenter.getSignHome()
        }
    }

    override fun showData(data: SignResultBean) {
        signData = data
        showContentView()
        dayAdapter.todayIndex = data.todayIndex
        dayAdapter.submitList(data.days.orEmpty())
        taskAdapter.submitList(data.tasks.orEmpty())
        val unclaimed = data.isTodayUnclaimed()
        // Once today is claimed the button is disabled, dimmed to half alpha and given the claimed
        // text.
        binding?.signButton?.apply {
            isEnabled = unclaimed
            alpha = if (unclaimed) 1f else 0.5f
            setText(if (unclaimed) R.string.sign_tab_claim else R.string.sign_tab_claimed)
        }
        // The bottom bar's badge follows today's state.
        RxBus.getInstance().post(SignBadgeChangedEvent(if (unclaimed) 1 else 0))
    }

    override fun getSignDataFailed() {
        // Days already shown stay; the error view (with reload) appears only when nothing loaded.
        if (signData == null) {
            showErrorView()
        } else {
            showContentView()
        }
    }

    override fun getSignRewardSuccess(balance: UserBalanceBean, msg: String?) {
        // The presenter has already posted UpUserMoney(500) and reloads the days.
        showToast(msg, context)
    }

    override fun getSignRewardError(errCode: Int, errMsg: String?) {
        showToast(errMsg, context)
    }

    override fun showRewardDialog(awardBean: AwardDialogBean) {
        // currentTaskTitle is null if no task has been tapped since this fragment was created.
        AwardDialog.showDialog(activity, awardBean, object : AwardDialog.OnAwardListener {
            override fun onDismiss() {
            }

            override fun onAwardResult(code: Int, userBalanceBean: UserBalanceBean?) {
                // The claimed task's status has changed, so the page reloads.
                presenter.getSignHome()
            }
        }, this, "SIGN", currentTaskTitle)
    }
}
