/*
 * Immutable task record pairing needed and finished counts with a status code, reward text and
 * link.
 */
package com.norrotor.quicklymake.bean.task

import com.yunyuan.baselib.base.bean.BaseBean

data class TaskDataBean(
    val id: Int,
    val title: String?,
    val type: Int,
    val icon: String?,
    val needTimes: Int,
    val finishTimes: Int,
    val moneyText: String?,
    val status: Int,
    val url: String?
): BaseBean()
