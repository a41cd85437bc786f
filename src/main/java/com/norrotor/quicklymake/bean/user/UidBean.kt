/*
 * Wraps one non-null uid string.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class UidBean(val uid: String): BaseBean()
