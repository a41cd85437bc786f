package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

/**
 * 应用配置
 */
data class AppConfigBean(
    val tab: MutableList<BottomTabItem>,
    val treasureSwitch: Int? = 0,
) : BaseBean()
