/*
 * Posts one form field, data, holding an already encrypted user report to ApiUrls.userReportUrl
 * through BaseRequest.post, using a single shared instance. The caller gets no result back:
 * success and failure are only written to the log under the report_user tag.
 */
package base.report

import app.http.ApiUrls
import com.blankj.utilcode.util.LogUtils
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

/**
 * Sends the encrypted user report (form field "data") to user/report; the answer is only logged.
 */
class ReportManager private constructor() : BaseRequest() {

    companion object {
        private val INSTANCE: ReportManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReportManager() }

        @JvmStatic
        fun getInstance(): ReportManager = INSTANCE
    }

    fun reportUser(encrypted: String) {
        post(null, ApiUrls.userReportUrl, mapOf("data" to encrypted), object : Callback() {
            override fun onSuccess(response: BaseResponse?) {
                LogUtils.dTag("report_user", "reported")
            }

            override fun onFailure(code: Int, msg: String?) {
                LogUtils.eTag("report_user", "$code $msg")
            }
        })
    }
}
