package app.ads2

import android.view.View
import app.ads.report.AdSdkReporter
import app.ads.report.constants.ReportId
import g.s.a.f.d_2
import g.s.a.f.g_2
import g.s.a.f.j_2

/**
 * Reports only start and finish events. The other callbacks are empty so subclasses override just
 * what they need.
 */
abstract class BaseAdListener(val adDetailType: d_2) : j_2() {
    override fun a(s: String?) {
        val type = "${adDetailType.name}"
        // Key is the event text plus the type name, e.g. "s_TYPE". The value is always "START".
        AdSdkReporter.sendSdkData(id = ReportId.ID_AD_SDK.name, key = "${s}_$type", value = "START")
    }

    override fun b(adInfo: g_2?) {
    }

    override fun c(adInfo: g_2?) {
    }

    override fun d(
        isAllSuccess: Boolean,
        moduleId: String?,
        eventId: String?,
        msg: String?
    ) {
        val type = "${adDetailType.name}"
        // e.g. eventId "E1", moduleId "M1", all succeeded gives "E1_M1_FINISH_SUCCESS".
        val value =
            "${eventId}_${moduleId}_FINISH_${if (isAllSuccess) "SUCCESS" else "ERROR"}"
        AdSdkReporter.sendSdkData(id = ReportId.ID_AD_SDK.name, key = "${moduleId}_$type", value = value)
    }

    override fun e(adInfo: g_2?, msg: String?) {
    }

    override fun f(
        success: g_2?, msg: String?,
        errorCode: String?,
        errorMsg: String?,
        isAllLose: Boolean
    ) {
    }

    override fun g(v: View?, adInfo: g_2?, msg: String?) {
    }

    override fun h(adInfo: g_2?) {
    }

    override fun i(adInfo: g_2?, isClickDownload: Boolean) {
    }

    override fun onRewardVerify(isRewardSuc: Boolean) {
    }
}
