/*
 * Builds a PhoneInfoBean from device identifiers and the given oaid, logs it as JSON and uploads
 * it. Being a (String?) -> Unit, the object can be passed straight to DeviceInfo.getOaid, which
 * calls invoke with the oaid it obtains.
 */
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


object PhoneInfoReporter : (String?) -> Unit {

    override fun invoke(oaid: String?) {
        reportPhoneInfo(oaid)
    }

    fun reportPhoneInfo(oaid: String?) {
        val app = App.getInstance()
        // A null imei, oaid, mac or ip becomes an empty string, while ua and aid are passed on
        // exactly as returned.
        val imei = DeviceInfo.getImei(app) ?: ""
        val oaidTemp = oaid ?: ""
        val mac = DeviceInfo.getMacAddress(app) ?: ""
        val ip = DeviceInfo.getWifiIpAddress(app) ?: ""
        val ua = DeviceInfo.getUserAgent()
        val aid = DeviceInfo.getAndroidId(app)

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
