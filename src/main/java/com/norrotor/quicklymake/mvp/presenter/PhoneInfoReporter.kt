package com.norrotor.quicklymake.mvp.presenter

import app.lib.base.App
import app.http.AppRequest
import app.network.json.GsonHelper
import com.blankj.utilcode.util.LogUtils
import app.ads2.DeviceInfo
import com.norrotor.quicklymake.bean.PhoneInfoBean

/**
 * oaid获取结果上报
 *
 */


object PhoneInfoReporter : Function1<String?, Unit> {

    /**
     * Runs as the callback given to DeviceInfo.getOaid, with whatever OAID arrives, possibly null.
     */
    override fun invoke(oaid: String?) {
        reportPhoneInfo(oaid)
    }

    fun reportPhoneInfo(oaid: String?) {
        val app = App.getInstance()
        val inst = DeviceInfo
        // A null imei, oaid, mac or ip becomes an empty string; ua and aid are passed as returned.
        val imei = inst.getImei(app) ?: ""
        val oaidTemp = oaid ?: ""
        val mac = inst.getMacAddress(app) ?: ""
        val ip = inst.getWifiIpAddress(app) ?: ""
        val ua = inst.getUserAgent()
        val aid = inst.getAndroidId(app)

        val infoBean = PhoneInfoBean(
            imei,
            oaidTemp,
            mac,
            aid,
            ip,
            ua
        )
        LogUtils.d(GsonHelper.toJson(infoBean))
        AppRequest.INSTANCE.uploadDevice(
            infoBean,
            PhoneInfoCallback()
        )
    }
}
