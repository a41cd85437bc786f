/*
 * Groups a user with an optional token and reward.
 */
package com.norrotor.quicklymake.bean.user

import com.google.gson.annotations.SerializedName
import com.yunyuan.baselib.base.bean.BaseBean

data class LoginBean(
    val user: UserBean,
    val token: String?,
    val reward: Reward?,
): BaseBean() {
    /**
     * Gson maps the JSON key rewardMoney onto this reward field.
     */
    data class Reward(
        @SerializedName("rewardMoney")
        val reward: String?
    ) : BaseBean()
}
