package com.norrotor.quicklymake.bean.sign

import com.norrotor.quicklymake.bean.task.TaskDataBean
import com.yunyuan.baselib.base.bean.BaseBean

/**
 * The sign/home answer: the streak's days, which of them is today (index into days), the sign id
 * that claims today, and the tasks listed under the days.
 */
data class SignResultBean(
    val signId: Int,
    val todayIndex: Int,
    val days: List<SignDay>?,
    val tasks: List<TaskDataBean>?
) : BaseBean() {

    /** One day of the streak: its reward text and whether it is already signed. */
    data class SignDay(val day: Int, val reward: String?, val signed: Boolean) : BaseBean()

    /** Today is unclaimed while today's day exists and is not signed. */
    fun isTodayUnclaimed(): Boolean = days?.getOrNull(todayIndex)?.signed == false
}
