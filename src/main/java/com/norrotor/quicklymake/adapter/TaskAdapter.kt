/*
 * Fills each item_task row from a TaskDataBean, showing null text fields as empty strings. The
 * button label is picked by status. The button layout stays enabled only for statuses 0 and 1, so
 * any other status shows a disabled done button. The icon comes from the shared image loader when
 * the bean has a url, and from the default drawable otherwise.
 */
package com.norrotor.quicklymake.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import app.ads.hometab.ImageLoaderHolder
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.task.TaskDataBean

/**
 * Task list of the task tab. Each row shows icon, title, progress (finishTimes/needTimes), the
 * reward text and a button (tv_task_go_layout) whose text follows status: 0 go, 1 claim, else done.
 */
class TaskAdapter : BaseQuickAdapter<TaskDataBean, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_task, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: TaskDataBean?) {
        val bean = item ?: return
        holder.setText(R.id.tv_task_title, bean.title ?: "")
        // Progress is plain text: finishTimes 2 and needTimes 5 show as 2/5.
        holder.setText(R.id.tv_task_progress, "${bean.finishTimes}/${bean.needTimes}")
        holder.setText(R.id.tv_task_money, bean.moneyText ?: "")
        holder.setText(
            R.id.tv_task_go,
            when (bean.status) {
                0 -> R.string.task_status_go
                1 -> R.string.task_status_take
                else -> R.string.task_status_done
            }
        )
        holder.setEnabled(R.id.tv_task_go_layout, bean.status == 0 || bean.status == 1)
        val icon = holder.getView<ImageView>(R.id.iv_task_icon)
        if (!bean.icon.isNullOrEmpty()) {
            ImageLoaderHolder.getLoader().loadUrlImage(icon, bean.icon)
        } else {
            // The default is set explicitly because rows are recycled, and otherwise an earlier
            // row's icon would stay.
            icon.setImageResource(R.drawable.ic_task_default)
        }
    }
}
