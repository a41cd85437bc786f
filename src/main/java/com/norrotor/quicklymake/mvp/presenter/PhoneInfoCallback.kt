/*
 * Callback for the device-info upload, whose success and failure are both ignored.
 */
package com.norrotor.quicklymake.mvp.presenter

import core.base.http.BaseRequest
import com.yunyuan.baselib.http2.model.BaseResponse

class PhoneInfoCallback : BaseRequest.Callback() {
    override fun onFailure(code: Int, msg: String?) {

    }

    override fun onSuccess(response: BaseResponse?) {

    }
}
