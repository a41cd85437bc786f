package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: the new-user red packet was opened.
 */
class RedBagGetEvent
