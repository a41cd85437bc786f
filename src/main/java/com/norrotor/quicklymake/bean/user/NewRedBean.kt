/*
 * Holds one non-null reward pairing an integer score with a money string.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class NewRedBean(val reward: Reward) : BaseBean() {
    data class Reward(
        val rewardScore: Int,
        val rewardMoney: String
    ) : BaseBean()
}
