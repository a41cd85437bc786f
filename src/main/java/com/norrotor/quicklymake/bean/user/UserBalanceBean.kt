/*
 * Holds a numeric balance with its display text, plus optional treasure count and money fields
 * that default to zero or null.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class UserBalanceBean(
    val balance: Double,
    val balanceText: String?,
    val treasure: Int? = 0,
    val treasureText: String? = null,
    val treasureMoney: String? = null,
    val treasureMoneyText: String? = null,
): BaseBean()
