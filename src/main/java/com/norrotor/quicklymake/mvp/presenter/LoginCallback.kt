/*
 * Handles the visitor-login response by storing the user and token, storing the reward info when
 * there is one, and posting the whole LoginBean on RxBus.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.user.LoginBean
import com.yunyuan.baselib.http2.model.BaseResponse
import app.ads2.UserManager
import app.lib.base.bus.RxBus
import core.base.http.BaseRequest

class LoginCallback : BaseRequest.Callback() {
    override fun onSuccess(response: BaseResponse?) {

        val loginBean: LoginBean? = response?.convert(SplashLoginTypeToken().type)
        var isSaveDone = false
        loginBean?.let { bean ->
            UserManager.saveUser(bean.user, bean.token)
            bean.reward?.let {
                UserManager.saveRewardInfo(it)
                isSaveDone = true
            }
            // The screens that wait for a login (home, task and video tabs) listen for this bean.
            RxBus.getInstance().post(bean)
        }
        // isSaveDone is set only when reward is non-null, so a null response, a failed conversion
        // or a bean without reward all reach onFailure with -100, and onFailure does nothing.
        if (!isSaveDone) {
            onFailure(-100, "userBean 解析异常")
        }
    }

    override fun onFailure(code: Int, msg: String?) {
    }
}
