/*
 * Wraps three video-tab requests. Each one converts the response body with a Gson type token and
 * hands the attached view either the parsed bean or an error code and message. getVideoHomeConfig
 * and getVideoCircleAward both overwrite circleExtra from the returned circle.
 * getVideoAwardDialogConfig sends whatever value is held when it is called, so before either of
 * those has succeeded it sends the empty string. Every view call goes through ifViewAttached, so
 * results that arrive after the view detaches reach no view.
 */
package com.norrotor.quicklymake.mvp.presenter

import app.http.AppRequest
import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.VideoAwardBean
import com.norrotor.quicklymake.mvp.view.TabVideoIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

/**
 * Video tab: home config (balance + circle), the circle award and the award dialog of a finished
 * circle. The extra of the latest circle is kept for the award dialog request.
 */
class TabVideoPresenter : BasePresenter<TabVideoIView>() {

    /** extra of the circle last returned by the server */
    private var circleExtra: String = ""

    fun getVideoHomeConfig() {
        AppRequest.INSTANCE.getHome(object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean = response?.convert<VideoAwardBean>(object : TypeToken<VideoAwardBean>() {}.type)
                // A null response or a body that fails to convert is reported as code -100 with
                // the server's msg, or an empty string when there is none.
                if (bean == null) {
                    ifViewAttached { it.upVideoHomeConfigError(-100, response?.msg ?: "") }
                    return
                }
                // Stored before the view is told, so an award dialog request made from the success
                // callback already sends this circle's extra.
                circleExtra = bean.circle.extra
                ifViewAttached { it.upVideoHomeConfigSuccess(bean) }
            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { it.upVideoHomeConfigError(code, msg ?: "") }
            }
        })
    }

    /**
     * The caller passes the extra explicitly rather than reusing circleExtra; the reply's circle
     * then replaces the stored value.
     */
    fun getVideoCircleAward(extra: String) {
        AppRequest.INSTANCE.endCircle(extra, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean = response?.convert<VideoAwardBean>(object : TypeToken<VideoAwardBean>() {}.type)
                if (bean == null) {
                    ifViewAttached { it.getVideoCircleAwardError(-100, response?.msg ?: "") }
                    return
                }
                circleExtra = bean.circle.extra
                ifViewAttached { it.getVideoCircleAwardSuccess(bean) }
            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { it.getVideoCircleAwardError(code, msg ?: "") }
            }
        })
    }

    fun getVideoAwardDialogConfig() {
        // circleExtra is read at the moment of the call, not when the callback runs.
        AppRequest.INSTANCE.getVideoReward(circleExtra, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean = response?.convert<AwardDialogBean>(object : TypeToken<AwardDialogBean>() {}.type)
                if (bean == null) {
                    ifViewAttached { it.getAwardDialogConfigError(-100, response?.msg ?: "") }
                    return
                }
                ifViewAttached { it.getAwardDialogConfigSuccess(bean) }
            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { it.getAwardDialogConfigError(code, msg ?: "") }
            }
        })
    }
}
