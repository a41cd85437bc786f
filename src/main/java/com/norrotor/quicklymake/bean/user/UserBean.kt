/*
 * Holds a user's profile, balance and treasure values; loginType 0 marks a visitor and 1 a WeChat
 * user.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class UserBean(
    val nickName: String?,
    val avatar: String?,
    val balance: Double,
    val balanceText: String?, //余额
    val unionId: String,
    val loginType: Int = 0,  //0 游客用户 1 微信用户
    var isReward: Int = -1,
    val treasure: Int?,
    val treasureText: String?,
) : BaseBean() {

    fun isVisitorUser() = loginType == 0

    fun isWechatUser() = loginType == 1

    /**
     * Mutates isReward in place rather than making a copy, and returns the same instance.
     */
    fun setUserNewRed(): UserBean{
        isReward = 0
        return this
    }

}
