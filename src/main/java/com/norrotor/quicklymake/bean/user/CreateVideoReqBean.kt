/*
 * Holds a single non-null string named extra.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class CreateVideoReqBean(
    val extra: String,
): BaseBean()
