/*
 * Shows a task list under a balance and withdraw header, plus an optional treasure card that plays
 * a video ad. assignViews shows a loading view, requests the task list and user info from the
 * presenter, and registers with TreasureManager. The view-interface overrides take the results:
 * showTaskList and showTaskFailed switch between the content, empty and error views,
 * upTaskHomeUserMoney fills the header, and showRewardDialog opens the award dialog. RxBus events
 * for login, money updates and treasure config reload the data, and the fragment posts navigation
 * and badge events of its own. TreasureManager countdown callbacks lock and unlock the treasure
 * button until onDestroyView unregisters the fragment.
 */
package com.norrotor.quicklymake.ui.tab

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrotor.quicklymake.adapter.TaskAdapter
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.TreasureTaskBean
import com.norrotor.quicklymake.bean.rxBusBean.NavUrlEvent
import com.norrotor.quicklymake.bean.rxBusBean.TaskBadgeChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.TreasureConfigEvent
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.task.TaskDataBean
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.bean.user.UserBean
import com.norrotor.quicklymake.databinding.FragmentTabTaskBinding
import com.norrotor.quicklymake.databinding.ItemYuanbaoBinding
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.dialog.YbRewardDialog
import com.norrotor.quicklymake.mvp.presenter.TabTaskPresenter
import com.norrotor.quicklymake.mvp.view.TabTaskIView
import com.norrotor.quicklymake.weigets.UserBalanceView
import com.jiuluo.newinfo.R
import com.yunyuan.baselib.base.mvp.BaseMvpFragment
import app.ads.hometab.ImageLoaderHolder
import app.ads.hometab.TreasureManager
import app.ads2.TimeFormatter
import app.ads2.TimeHolder
import app.ads.report.ActionReporter
import app.lib.base.bus.RxBus
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.disposables.Disposable

@Route(path = "/quickly/fragemnt/task")
class TaskFragment : BaseMvpFragment<TabTaskIView, TabTaskPresenter, FragmentTabTaskBinding>(),
    TabTaskIView, TreasureManager.TreasureListener {

    /**
     * Set on every task-button click before the status branch, and passed to AwardDialog so the
     * reward dialog carries the last clicked task's title. It is null until the first click.
     */
    private var currentTaskTitle: String? = null
    private val taskAdapter: TaskAdapter = TaskAdapter()

    private var disposable: Disposable? = null

    override fun assignViews(view: View) {
        try {
            // The "as" cast throws if the layout params are null or are not ConstraintLayout
            // params. The catch lets setup go on, and the header then simply isn't pushed below
            // the status bar.
            val lp = binding?.withdrawLayout?.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = lp.topMargin + ImmersionBar.getStatusBarHeight(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding?.let {
            it.recyclerTask.adapter = taskAdapter
        }
        // The loading view stays up until showTaskList or showTaskFailed replaces it with the
        // content, empty or error view.
        showLoadingView()
        presenter.reqTaskList()
        presenter.reqUserInfo()
        // Draws any treasure task that is already available right away, then registers for later
        // changes.
        TreasureManager.getTask()?.let(::showTreasureTask)
        TreasureManager.addListener(this)
    }


    override fun getLayoutBind(parent: ViewGroup?): FragmentTabTaskBinding {
        return FragmentTabTaskBinding.inflate(layoutInflater)
    }

    override fun onDestroyView() {
        // Unregisters so that TreasureManager callbacks stop reaching this fragment once its view
        // is gone. assignViews registers it again when the view is recreated.
        TreasureManager.removeListener(this)
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads the task list each time the tab becomes visible again.
        if (!hidden) {
            presenter.reqTaskList()
        } else {
            disposable?.dispose()
        }
    }

    override fun registerEvents() {
        // Only the go button is handled. Status 0 navigates to the task URL, status 1 claims the
        // reward by id, and any other status does nothing.
        taskAdapter.addOnItemChildClickListener(R.id.tv_task_go_layout) { adapter, view, position ->
            val bean: TaskDataBean = taskAdapter.getItem(position) ?: return@addOnItemChildClickListener
            currentTaskTitle = bean.title
            when (view.id) {
                R.id.tv_task_go_layout -> {
                    when (bean.status) {
                        0 -> {
                            RxBus.getInstance().post(NavUrlEvent(bean.url))
                            ActionReporter.reportTaskClick(0, bean.title)
                        }
                        1 -> {
                            presenter.takeTaskReward(bean.id)
                            ActionReporter.reportTaskClick(1, bean.title)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // Pull-to-refresh only, with no paging. showTaskList and showTaskFailed end the refresh
        // animation.
        binding?.refreshTask?.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener { presenter.reqTaskList() }
        }
        binding?.withdrawLayout?.setOnWithDrawListener(object : UserBalanceView.OnWithDrawListener {
            override fun onWithDrawClick() {
                //提现
                val box = TreasureManager.getBox()
                // With no box, the click goes straight to the withdraw page. With a box, the
                // reward dialog opens only while the long countdown is active and box.chance is
                // above 0; otherwise the click also goes to the withdraw page.
                if (box == null) {
                    RxBus.getInstance()
                        .post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                } else {
                    ActionReporter.reportTreasureWithdrawalClick(2, 0, 2)
                    if (TreasureManager.isLongCountdownActive() && box.chance > 0) {
                        YbRewardDialog.create(2).show(childFragmentManager, "YbRewardDialog")
                    } else {
                        RxBus.getInstance()
                            .post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                    }
                }
            }

            override fun onRightClick() {
                RxBus.getInstance().post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                ActionReporter.reportWithdrawalRightClick("TASK")
            }
        })
        addRxBusListener(LoginBean::class.java) { loginBean: LoginBean ->
            taskAdapter.submitList(emptyList())
            presenter.reqTaskList()
            upTaskHomeUserMoney(loginBean.user)
        }

        addRxBusListener(UpUserMoney::class.java) { upUserMoney: UpUserMoney ->
            refreshBalance(upUserMoney.user)
        }
        addRxBusListener(TreasureConfigEvent::class.java) { event: TreasureConfigEvent ->
            TreasureManager.getTask()?.let(::showTreasureTask)
        }

        binding?.loadingLayout?.setOnReloadListener { presenter.reqTaskList() }
    }

    override fun showTreasureTask(bean: TreasureTaskBean?) {
        var treasureTask: ItemYuanbaoBinding? = null
        // The card is shown only when TreasureManager is enabled and a bean is given. A missing
        // icon URL falls back to an empty string, which loads the ic_yuanbao placeholder.
        if (TreasureManager.isEnabled() && bean != null) {
            binding?.yuanbaoLayout?.visibility = View.VISIBLE
            binding?.taskHeader?.visibility = View.GONE
            treasureTask = binding?.treasureTask
            treasureTask?.let {
                ImageLoaderHolder.getLoader().loadUrlImage(it.ivYuanbaoIcon, bean.icon ?: "", R.drawable.ic_yuanbao, R.drawable.ic_yuanbao)
                it.tvYuanbaoTitle.text = bean.title
                it.tvYuanbaoSubheading.text = bean.subheading ?: ""
                it.tvYuanbaoButton.text = bean.buttonText ?: ""
                // A new listener is made on each call. The debounce window lives in TimeHolder, so
                // replacing the listener does not reset it.
                it.tvYuanbaoButton.setOnClickListener(ClickDebounceListener(1_000, it.tvYuanbaoButton, this))
                val box = TreasureManager.getBox()
                // With no box, or isShow other than 1, the button is disabled and the hint is
                // hidden. With a shown box, they are switched on only while the long countdown is
                // active. Otherwise they keep whatever state earlier calls left.
                if (box == null || box.isShow != 1) {
                    it.tvYuanbaoButton.isEnabled = false
                    it.viewYuanbaoHint.visibility = View.GONE
                } else {
                    if (TreasureManager.isLongCountdownActive()) {
                        it.tvYuanbaoButton.isEnabled = true
                        it.viewYuanbaoHint.visibility = View.VISIBLE
                    }
                }
            }
        }
        // treasureTask stays null when the feature is disabled, the bean is null or the binding is
        // missing, so the plain task header is shown instead.
        if (treasureTask == null) {
            binding?.yuanbaoLayout?.visibility = View.GONE
            binding?.taskHeader?.visibility = View.VISIBLE
        }
    }

    override fun onShortCountdown(remainingSeconds: Int) {
        val itemBind = binding?.treasureTask ?: return
        // The countdown text shows only while seconds remain. For example, 90 is formatted by
        // TimeFormatter.formatDuration and stays visible, and 0 hides it. The button is enabled,
        // and the hint shown, only when the short countdown is not active.
        itemBind.tvYuanbaoCountdown.visibility = if (remainingSeconds > 0) View.VISIBLE else View.GONE
        itemBind.tvYuanbaoCountdown.text = TimeFormatter.formatDuration(remainingSeconds.toLong())
        itemBind.tvYuanbaoButton.isEnabled = !TreasureManager.isShortCountdownActive()
        itemBind.viewYuanbaoHint.visibility =
            if (!TreasureManager.isShortCountdownActive()) View.VISIBLE else View.GONE

    }

    /**
     * Long countdown ticks change nothing here. The long countdown is only checked on demand in
     * showTreasureTask and in the withdraw click.
     */
    override fun onLongCountdown(remainingSeconds: Int) {

    }

    override fun onFinished() {
        // Puts the card back into its clickable state when the countdown ends.
        val itemBind = binding?.treasureTask ?: return
        itemBind.tvYuanbaoCountdown.visibility = View.GONE
        itemBind.tvYuanbaoButton.isEnabled = true
        itemBind.viewYuanbaoHint.visibility = View.VISIBLE
    }

    override fun upTaskHomeUserMoney(user: UserBean) {
        binding?.withdrawLayout?.setBalance("${user.balance}")
        // treasure is nullable, so setTreasure gets null when the user has no treasure value.
        binding?.withdrawLayout?.setTreasure(user.treasure?.toString())
    }

    //记录上一次点击时间，防止连点多次广告
    class ClickDebounceListener(
        private val debounceMillis: Long,
        private val clickedView: View, private val fragment: TaskFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis() // 当前时间
            // The window is measured against TimeHolder's timestamp, not a field of this listener,
            // so every listener sharing that holder shares one window. With 1000 ms and a last
            // accepted click at 5000, a click at 6000 is dropped (strict >) and one at 6001 plays
            // the ad.
            if (currentTime - TimeHolder.getTimestamp() > debounceMillis) {
                TimeHolder.setTimestamp(currentTime)
                ActionReporter.reportTreasureTaskClick()
                // The presenter is reached through the fragment. requireActivity throws if the
                // fragment is no longer attached when the click lands.
                fragment.presenter.playVideoAd(fragment.requireActivity())
            }
        }
    }

    /**
     * Does the same header update as upTaskHomeUserMoney, but from a UserBalanceBean sent by
     * UpUserMoney events or by the award dialog.
     */
    private fun refreshBalance(bean: UserBalanceBean) {
        binding?.withdrawLayout?.setBalance("${bean.balance}")
        binding?.withdrawLayout?.setTreasure(bean.treasure?.toString())
    }

    override fun showRewardDialog(awardBean: AwardDialogBean) {
        AwardDialog.showDialog(activity, awardBean, object : AwardDialog.OnAwardListener {
            override fun onDismiss() {
            }

            override fun onAwardResult(source: Int, userBalanceBean: UserBalanceBean?) {
                if (userBalanceBean != null) {
                    refreshBalance(userBalanceBean)
                }
                // Reloads the tasks even when no balance came back, so a claimed task's status
                // refreshes.
                presenter.reqTaskList()
            }
        }, this, "TASK", currentTaskTitle)
    }

    //接口回调 start
    override fun showTaskList(taskList: List<TaskDataBean>, taskRedNum: Int) {
        binding?.refreshTask?.let {
            // Both indicators are finished, even though load-more is disabled.
            it.finishRefresh()
            it.finishLoadMore()
        }
        taskAdapter.submitList(taskList)
        // Checks the item count after submitting, so an empty response shows the empty view.
        if (taskAdapter.itemCount <= 0) {
            showEmptyView()
        } else {
            showContentView()
        }
        // Posts the red-dot count so other screens can update their task badge.
        RxBus.getInstance().post(TaskBadgeChangedEvent(taskRedNum))
    }

    override fun showTaskFailed() {
        binding?.refreshTask?.let {
            it.finishRefresh()
            it.finishLoadMore()
        }
        // On failure, items already listed stay visible. The error view appears only when there is
        // nothing to show.
        if (taskAdapter.itemCount <= 0) {
            showErrorView()
        } else {
            showContentView()
        }

    }

    //接口回调 end
}
