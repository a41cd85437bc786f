package app.ads2

import app.ads.report.AdSdkReporter
import app.analytics.events.ReportId
import app.adsdk.AdListener
import app.adsdk.AdPosition

/**
 * Reports only start and finish events. The other callbacks are AdListener's empty defaults, so
 * subclasses override just what they need.
 */
abstract class BaseAdListener(val adDetailType: AdPosition) : AdListener() {
    override fun onAdStart(adId: String) {
        val type = adDetailType.name
        // Key is the ad id plus the type name, e.g. "adId_TYPE". The value is always "START".
        AdSdkReporter.sendSdkData(id = ReportId.ID_AD_SDK.name, key = "${adId}_$type", value = "START")
    }

    override fun onFinish(
        success: Boolean,
        adId: String,
        source: String,
        position: String?
    ) {
        val type = adDetailType.name
        // e.g. source "E1", adId "M1", all succeeded gives "E1_M1_FINISH_SUCCESS".
        val value =
            "${source}_${adId}_FINISH_${if (success) "SUCCESS" else "ERROR"}"
        AdSdkReporter.sendSdkData(id = ReportId.ID_AD_SDK.name, key = "${adId}_$type", value = value)
    }
}
