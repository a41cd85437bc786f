/*
 * Builds a JSON payload of channel, package, version, OS, brand and user identifiers under the key
 * common. It encrypts the payload text with AesUtils and sends it through ReportManager. Errors
 * are printed rather than thrown, so a failed report is silent to callers.
 */
package app.report

import android.os.Build
import app.ads2.UserManager
import app.crypto.AesUtils
import app.lib.base.App
import base.report.ReportManager
import base.util.ChannelUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import org.json.JSONObject

object UserReporter {

    /**
     * Both the plaintext and the encrypted payloads are logged under the report_user tag before
     * sending.
     */
    fun reportUser() {
        try {
            val param = JSONObject()
            param.put("common", buildCommonInfo())
            LogUtils.dTag("report_user", param.toString())
            val reportParam = AesUtils.encrypt(param.toString())
            LogUtils.dTag("report_user", reportParam)
            ReportManager.getInstance().reportUser(reportParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildCommonInfo(): JSONObject {
        // An exception partway through keeps only the keys put before it, so the object can be
        // partly filled or empty.
        val commonParams = JSONObject()
        try {
            val n_cid: String? = ChannelUtil.getNewChannel(App.getInstance())
            val cid: String? = ChannelUtil.getChannel(App.getInstance())
            val pg: String? = ChannelUtil.getPackageName(App.getInstance())
            val v_name: String? = AppUtils.getAppVersionName()
            val v_code: String = AppUtils.getAppVersionCode().toString()
            val os: String = Build.VERSION.SDK_INT.toString()
            val brand: String = Build.BRAND ?: "unknown"
            val openid: String? = UserManager.getUserId()
            val v_os: String = Build.VERSION.SDK_INT.toString()
            val reg_id: String? = UserManager.getJpushRegistrationId()
            // Missing channel values become unknown, and other missing strings become empty. os
            // and v_os both hold the SDK level, for example 30 on Android 11.
            commonParams.put("cid", cid ?: "unknown")
            commonParams.put("n_cid", n_cid ?: "unknown")
            commonParams.put("pg", pg ?: "")
            commonParams.put("v_name", v_name ?: "")
            commonParams.put("v_code", v_code)
            commonParams.put("os", os)
            commonParams.put("v_os", v_os)
            commonParams.put("brand", brand)
            commonParams.put("uid", openid ?: "")
            commonParams.put("reg_id", reg_id ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return commonParams
    }

}
