package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: a bottom tab was selected (index and the tab's url).
 */
data class NavTabEvent(val index: Int, val url: String)
