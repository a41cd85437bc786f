package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: the sign-in tab badge shows number.
 */
data class SignBadgeChangedEvent(val number: Int)
