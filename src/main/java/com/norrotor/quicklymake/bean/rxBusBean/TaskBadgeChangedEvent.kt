package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: the task tab badge shows number.
 */
data class TaskBadgeChangedEvent(val number: Int)
