/*
 * Shows withdraw options in item_withdraw_option, each with its title and a remaining-times line,
 * and marks at most one of them selected. Assigning selectedPosition rebinds every row, so the old
 * choice loses the selected state and the new one gains it together. getSelected turns the stored
 * position back into an item.
 */
package com.norrotor.quicklymake.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.WithdrawConfigBean

/**
 * The withdraw tab's options (money list and treasure list together); one of them is selected.
 */
class WithdrawOptionAdapter : BaseQuickAdapter<WithdrawConfigBean.WithdrawSubButton, QuickViewHolder>() {

    /** Position of the chosen option, -1 when none. */
    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This returns null for -1 and for any position past the end, for example after the list
     * shrank below the stored position.
     */
    fun getSelected(): WithdrawConfigBean.WithdrawSubButton? =
        if (selectedPosition in items.indices) items[selectedPosition] else null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_withdraw_option, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: WithdrawConfigBean.WithdrawSubButton?) {
        item ?: return
        holder.setText(R.id.withdraw_option_title, item.title)
            .setText(
                R.id.withdraw_option_remain,
                context.getString(R.string.withdraw_tab_remain, item.remainTimes)
            )
        holder.itemView.isSelected = position == selectedPosition
    }
}
