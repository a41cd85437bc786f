/*
 * Holds one treasure task's display data; only title and status are required, other fields are
 * nullable.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class TreasureTaskBean(
    val title: String,
    val subheading: String?,
    val icon: String?,
    val countDown: Int?,
    val status: Int,
    val buttonText: String?,
    val toast: String?
) : BaseBean()
