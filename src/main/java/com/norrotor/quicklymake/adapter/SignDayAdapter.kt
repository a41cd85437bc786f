/*
 * Binds each streak day to item_sign_day: the reward text (empty when null), a day label formatted
 * from the day number, and the selected state for signed days. The label of the row at todayIndex
 * is bold.
 */
package com.norrotor.quicklymake.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.sign.SignResultBean

/**
 * The sign-in tab's days: reward and day name; signed days are highlighted, today is bold.
 */
class SignDayAdapter : BaseQuickAdapter<SignResultBean.SignDay, QuickViewHolder>() {

    /**
     * The owner sets this to today's position. The default -1 matches no position, so no row is
     * bold.
     */
    var todayIndex = -1

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_sign_day, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: SignResultBean.SignDay?) {
        item ?: return
        holder.setText(R.id.sign_day_reward, item.reward ?: "")
            .setText(R.id.sign_day_name, context.getString(R.string.sign_tab_day, item.day))
        holder.itemView.isSelected = item.signed
        // The typeface is set in both branches so that a recycled row does not keep bold text from
        // an earlier position.
        holder.getView<TextView>(R.id.sign_day_name).typeface =
            if (position == todayIndex) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
