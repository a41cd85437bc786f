package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.user.LoginBean
import com.yunyuan.baselib.http2.model.BaseResponse
import app.ads2.UserManager
import app.lib.base.http.Http.HttpCallback

class LoginCallback : HttpCallback() {
    override fun onSuccess(response: BaseResponse?) {

        val userBean: LoginBean? = response?.convert(SplashLoginTypeToken().type)
        // This is set only when a reward is present, so a user without a reward still goes down
        // the failure path.
        var isSaveDone = false
        userBean?.let { bean ->
            UserManager.saveUser(bean.user)
            bean.reward?.let {
                UserManager.saveRewardInfo(it)
                isSaveDone = true
            }
        }
        if (!isSaveDone) {
            // This failure uses code -100 and takes no action here.
            onFailure(-100, "userBean 解析异常")
        }
    }

    override fun onFailure(code: Int, msg: String?) {
    }
}
