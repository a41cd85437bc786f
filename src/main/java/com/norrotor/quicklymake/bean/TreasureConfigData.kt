/*
 * Wraps a nullable TreasureConfigBean with no default, so callers must pass it.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class TreasureConfigData(
    val treasure: TreasureConfigBean?,
) : BaseBean()
