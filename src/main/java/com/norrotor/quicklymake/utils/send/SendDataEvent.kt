package com.norrotor.quicklymake.utils.send

/**
 * The event upload body before encryption: {"data":[{"eventId":..., "params":{...}}]}.
 */
class SendDataEvent(val data: Array<SendDataSub>) {
    class SendDataSub(val eventId: String, val params: Map<String, String>)
}
