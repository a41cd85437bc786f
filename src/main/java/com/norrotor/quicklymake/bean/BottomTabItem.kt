package com.norrotor.quicklymake.bean

import app.video.manager.VideoType
import com.yunyuan.baselib.base.bean.BaseBean
import com.ashokvarma.bottomnavigation.TextBadgeItem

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
    val videoScore: String = VideoType.ks.name,
    @Transient var textBadgeItem: TextBadgeItem? = null
) : BaseBean()
