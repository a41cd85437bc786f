package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

/**
 * Treasure box config: isShow 1 shows the box, chance is the number of rewards left, and the two
 * countdowns (seconds) alternate, short first.
 */
data class TreasureBox(
    val isShow: Int = 0,
    val chance: Int = 0,
    val intervalSeconds: Long = 0,
    val longSeconds: Long = 0,
) : BaseBean()
