/*
 * Callbacks a presenter uses to update the task tab: the user's money, the task list with a
 * red-dot count, an optional treasure task, a load failure and a reward dialog to show.
 */
package com.norrotor.quicklymake.mvp.view

import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.TreasureTaskBean
import com.norrotor.quicklymake.bean.task.TaskDataBean
import com.norrotor.quicklymake.bean.user.UserBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface TabTaskIView : MvpView{
    fun upTaskHomeUserMoney(user: UserBean)
    fun showTaskList(taskList: List<TaskDataBean>, taskRedNum: Int)
    /**
     * The bean is nullable, so an implementation must also handle the case where no treasure task
     * is present.
     */
    fun showTreasureTask(treasureBean: TreasureTaskBean?)
    fun showTaskFailed()
    fun showRewardDialog(awardBean: AwardDialogBean)
}
