/*
 * Shows the user's withdrawal history as a list with pull-to-refresh and load-more. Each request
 * carries a load type, 0 for the first load and for refreshes and 1 for load-more; the presenter
 * performs it and answers through getWithdrawRecordSuccess or getWithdrawRecordError with the same
 * type. That type decides whether the list is replaced or extended and which refresh indicator is
 * closed. The nested RefreshListener turns swipe gestures into those two kinds of request.
 */
package com.norrotor.quicklymake.ui.record

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.alibaba.android.arouter.facade.annotation.Route
import com.norrotor.quicklymake.adapter.WithdrawRecordAdapter
import com.norrotor.quicklymake.bean.WithdrawRecordBean
import com.norrotor.quicklymake.databinding.ActivityWithdrawRecordBinding
import com.norrotor.quicklymake.mvp.presenter.WithdrawRecordPresenter
import com.norrotor.quicklymake.mvp.view.WithdrawRecordIView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jiuluo.newinfo.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yunyuan.baselib.base.mvp.BaseMvpActivity

import app.util.getStringRes
import app.util.showToast

@Route(path = "/quickly/user/withdrawRecord")
class WithdrawRecordActivity :
    BaseMvpActivity<WithdrawRecordIView, WithdrawRecordPresenter, ActivityWithdrawRecordBinding>(),
    WithdrawRecordIView {
    /**
     * Bound once in assignViews; refresh pages replace its contents and load-more pages are
     * appended to them.
     */
    val adapter: WithdrawRecordAdapter = WithdrawRecordAdapter()

    override fun assignViews() {

        /** 沉浸式 */
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            fitsSystemWindows(false)
            statusBarColor(R.color.transparent)
            navigationBarColor(R.color.white)
            statusBarDarkFont(true)
            hideBar(BarHide.FLAG_SHOW_BAR)
            init()
        }
        // The status bar is transparent and the window does not fit it, so the title bar is padded
        // down by the bar's height to stay clear of it.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        binding?.titleBar?.apply {
            root.setPadding(0, statusBarHeight, 0, 0)
            ivBack.setOnClickListener { finish() }
        }
        // title
        binding?.titleBar?.tvTitle?.text = getStringRes(R.string.withdraw_record_title, this)
        // The listener keeps this binding and the activity for its requests; the !! throws if
        // binding is unset at this point.
        binding?.refreshRecord?.setOnRefreshLoadMoreListener(RefreshListener(binding!!, this))
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_withdraw_record_item_line)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        // The divider is added only when the drawable resolves, so a missing drawable leaves the
        // list with no divider at all.
        drawable?.let {
            divider.setDrawable(it)
            binding?.recyclerRecord?.addItemDecoration(divider)
        }
        binding?.recyclerRecord?.adapter = adapter
        adapter.setEmptyLayout(layoutInflater)
        // The first load uses type 0, so its result replaces the list and closes the refresh
        // indicator.
        presenter.getWithdrawRecord(0)
    }

    override fun getLayoutBind(): ActivityWithdrawRecordBinding {
        return ActivityWithdrawRecordBinding.inflate(layoutInflater)
    }

    /**
     * Only the indicator that matches loadType is closed; the list keeps its current items.
     */
    override fun getWithdrawRecordError(errCode: Int, errMsg: String?, loadType: Int) {
        showToast(errMsg, this)
        if (loadType == 0) {
            binding?.refreshRecord?.finishRefresh()
        } else {
            binding?.refreshRecord?.finishLoadMore()
        }
    }

    /**
     * For example, a load-more returning 10 items appends them, while one returning none is closed
     * with finishLoadMoreWithNoMoreData to mark the end of the list. An empty refresh only closes
     * the refresh indicator.
     */
    override fun getWithdrawRecordSuccess(data: MutableList<WithdrawRecordBean.SubRecord>, loadType: Int) {
        if (data.isNotEmpty()) {
            if (loadType == 0) {
                binding?.refreshRecord?.finishRefresh()
                adapter.submitList(data)
            } else {
                binding?.refreshRecord?.finishLoadMore()
                adapter.addAll(data)
            }
        } else {
            if (loadType == 0) {
                binding?.refreshRecord?.finishRefresh()
            } else {
                binding?.refreshRecord?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    class RefreshListener(
        private val binding: ActivityWithdrawRecordBinding,
        private val activity: WithdrawRecordActivity
    ) : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            activity.presenter.getWithdrawRecord(1)
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Load-more is switched back on before each refresh, so a list that reached its end
            // can page again afterwards.
            binding.refreshRecord.setEnableLoadMore(true)
            activity.presenter.getWithdrawRecord(0)
        }
    }

}
