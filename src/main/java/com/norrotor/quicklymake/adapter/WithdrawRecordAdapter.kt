package com.norrotor.quicklymake.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.WithdrawRecordBean

/**
 * Rows of the withdraw record page: time, title, status, audit remark and money.
 */
class WithdrawRecordAdapter : BaseQuickAdapter<WithdrawRecordBean.SubRecord, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_withdraw_record, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: WithdrawRecordBean.SubRecord?) {
        item ?: return
        holder.setText(R.id.tv_record_title, item.title)
            .setText(R.id.tv_record_money, item.money)
            .setText(R.id.tv_record_time, item.createTime)
            .setText(R.id.tv_record_status, statusText(item.status))
            .setText(R.id.tv_record_remark, item.auditRemark ?: "")
            .setGone(R.id.tv_record_remark, item.auditRemark.isNullOrEmpty())
    }

    /** Inflates the empty view and shows it whenever the list is empty. */
    fun setEmptyLayout(inflater: LayoutInflater) {
        stateView = inflater.inflate(R.layout.layout_withdraw_record_empty, null, false)
        isStateViewEnable = true
    }

    companion object {
        /** 0 under review, 1 paid, 2 refused; anything else is shown as its number. */
        fun statusText(status: Int): String = when (status) {
            0 -> "审核中"
            1 -> "已到账"
            2 -> "已拒绝"
            else -> status.toString()
        }
    }
}
