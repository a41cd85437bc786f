package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

/**
 * @desc: 推送跳转用的
 */
data class PushBean(
    val type: String = "",
    val url: String = ""
) : BaseBean()
