/*
 * Wraps a nullable, mutable list of tasks with an integer corner mark.
 */
package com.norrotor.quicklymake.bean.task

import com.yunyuan.baselib.base.bean.BaseBean

data class TaskResultBean(
    val cornerMark: Int,
    val list: MutableList<TaskDataBean>?
    ): BaseBean()
