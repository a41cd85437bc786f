/*
 * Groups an optional treasure box and task, both null by default.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class TreasureConfigBean(
    val box: TreasureBox? = null,
    val task: TreasureTaskBean? = null,
) : BaseBean()
