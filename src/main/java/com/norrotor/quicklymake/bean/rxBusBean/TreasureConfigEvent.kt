package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: the treasure config was reloaded.
 */
class TreasureConfigEvent
