package com.norrotor.quicklymake.bean.rxBusBean

/**
 * RxBus event: open a url; the home screen switches to the tab with this url or opens it as a page.
 */
data class NavUrlEvent(val url: String?)
