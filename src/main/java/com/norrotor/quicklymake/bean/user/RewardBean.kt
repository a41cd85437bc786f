/*
 * Holds a single flag string, isReward, which defaults to "0" when a Kotlin caller passes no
 * argument.
 */
package com.norrotor.quicklymake.bean.user

import com.yunyuan.baselib.base.bean.BaseBean

data class RewardBean(val isReward: String = "0"): BaseBean()
