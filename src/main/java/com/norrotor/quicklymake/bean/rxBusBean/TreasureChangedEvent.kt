package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: a treasure reward was taken on page (1 video, 2 task).
 */
data class TreasureChangedEvent(val page: Int)
