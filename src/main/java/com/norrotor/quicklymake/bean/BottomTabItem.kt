package com.norrotor.quicklymake.bean

import com.ads.sdk.core.model.AdType
import com.yunyuan.baselib.base.bean.BaseBean
import g.f.a.h_2

/**
 * 底部导航
 */
data class BottomTabItem(
    val title: String,
    val titleChecked: String?=null,
    val titleNoChecked: String?=null,
    val iconChecked: String?=null,
    val iconNoChecked: String?=null,
    val url: String,
    val urlType: Int,
    val isInterstitial: String? = "",
    val videoScore: String = AdType.ks.name,
    @Transient var textBadgeItem: h_2? = null
) : BaseBean()
