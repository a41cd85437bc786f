/*
 * Pairs a navigation corner mark's number with an optional, nullable URL.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class NavigationCornerMark(
    val number: Int,
    val url: String?,
) :
    BaseBean()
