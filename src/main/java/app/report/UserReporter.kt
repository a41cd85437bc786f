package app.report

import android.os.Build
import base.BaseApp
import base.crypt.CryptUtil
import base.log.Logger
import base.report.ReportManager
import base.user.UserInfo
import base.util.ChannelUtil
import common.util.AppHolder
import org.json.JSONObject

object UserReporter {

    /**
     * Sends {"common": {...}} encrypted. Any failure while building, encrypting or sending is only
     * printed.
     */
    fun reportUser() {
        try {
            val param = JSONObject()
            val commonParam = buildCommonInfo()
            // buildCommonInfo never returns null, so "common" is always present.
            if (commonParam != null) {
                param.put("common", commonParam)
            }
            Logger.d("report_user", param.toString())
            val reportParam = CryptUtil.encrypt(param.toString())
            Logger.d("report_user", reportParam)
            ReportManager.getInstance().reportUser(reportParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildCommonInfo(): JSONObject? {
        val commonParams = JSONObject()
        // All values are read before any put, so an exception while reading them returns an empty
        // object rather than a partial one.
        try {
            val n_cid: String? = ChannelUtil.getNewChannel(AppHolder.getApp())
            val cid: String? = ChannelUtil.getChannel(AppHolder.getApp())
            val pg: String? = ChannelUtil.getPackageName(BaseApp.getInstance())
            val v_name: String? = BaseApp.getInstance().getVersionName()
            val v_code: String = BaseApp.getInstance().getVersionCode().toString()
            val os: String = Build.VERSION.SDK_INT.toString()
            val brand: String = Build.BOARD ?: "unknown"
            val openid: String? = UserInfo.getUid()
            val v_os: String = Build.VERSION.SDK_INT.toString()
            val reg_id: String? = ReportManager.getInstance().getRegId()
            // The channel ids fall back to "unknown"; every other field falls back to an empty
            // string.
            commonParams.put("cid", cid ?: "unknown")
            commonParams.put("n_cid", n_cid ?: "unknown")
            commonParams.put("pg", pg ?: "")
            commonParams.put("v_name", v_name ?: "")
            commonParams.put("v_code", v_code ?: "")
            commonParams.put("os", os ?: "")
            commonParams.put("v_os", v_os ?: "")
            commonParams.put("brand", brand ?: "")
            commonParams.put("uid", openid ?: "")
            commonParams.put("reg_id", reg_id ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return commonParams
    }

}
