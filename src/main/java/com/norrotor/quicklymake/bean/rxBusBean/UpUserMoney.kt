package com.norrotor.quicklymake.bean.rxBusBean

import com.norrotor.quicklymake.bean.user.UserBalanceBean

/**
 * RxBus event: the balance changed; type is the poster code (100 video circle, 500 sign, 600 treasure video,
 * 700 withdraw page).
 */
data class UpUserMoney(val type: Int, val user: UserBalanceBean)
