/*
 * Carries a video reward result: user balance, circle progress settings, reward amount and
 * optional treasure settings.
 */
package com.norrotor.quicklymake.bean

import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.yunyuan.baselib.base.bean.BaseBean

data class VideoAwardBean(
    val user: UserBalanceBean,
    val circle: Circle,
    val reward: Int,
    val treasure: TreasureConfig?
) : BaseBean() {
    data class Circle(
        val isShow: Int,
        val molecule: Int,
        val denominator: Int,
        val everySeconds: Long,
        val autoSeconds: Long,
        var isShowBig: Int,
        val clickText: String?,
        val extra: String
    ) : BaseBean() {
        /**
         * Only the value 1 counts as shown; 0 or any other integer reads as false.
         */
        val isShowCircle: Boolean
            get() = isShow == 1
        /**
         * Reads the mutable isShowBig, so the result changes when that field is reassigned.
         */
        val isBigShown: Boolean
            get() = isShowBig == 1
    }

    data class TreasureConfig(
        val isShow: Int,
        val longSeconds: Int,
        val intervalSeconds: Int,
        val chance: Int
    ) : BaseBean()
}
