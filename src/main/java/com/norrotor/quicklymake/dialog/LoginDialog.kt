/*
 * Runs a visitor login from a dialog and, once it succeeds, continues the caller's action. show
 * creates the dialog unless the activity is finishing. onCreate wires cancel to dismiss and the
 * login button to login. login disables the button until the request ends.
 */
package com.norrotor.quicklymake.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.ads2.UserManager
import app.http.AppRequest
import app.lib.base.bus.RxBus
import app.util.getStringRes
import app.util.showToast
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.mvp.presenter.SplashLoginTypeToken
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

/**
 * Asks a user without a token to log in (the visitor login). On success the user and token are
 * saved, the LoginBean is posted on RxBus, the dialog closes and proceed runs with the login button.
 */
class LoginDialog(private val activity: Activity, private val proceed: View.OnClickListener?) :
    Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login)
        findViewById<View>(R.id.tv_login_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_login).setOnClickListener { button -> login(button) }
    }

    private fun login(button: View) {
        button.isEnabled = false
        AppRequest.INSTANCE.login(object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean: LoginBean? = response?.convert(SplashLoginTypeToken().type)
                // A response that cannot be converted is handled as failure code -100 with no
                // message. The button is re-enabled and the default login-failed text is shown.
                if (bean == null) {
                    onFailure(-100, null)
                    return
                }
                UserManager.saveUser(bean.user, bean.token)
                bean.reward?.let { UserManager.saveRewardInfo(it) }
                RxBus.getInstance().post(bean)
                // isShowing is checked because the user may have cancelled while the request was
                // in flight; proceed still runs in that case.
                if (isShowing) dismiss()
                proceed?.onClick(button)
            }

            override fun onFailure(code: Int, msg: String?) {
                // The button is re-enabled only on failure; after success the dialog is gone and
                // the button stays disabled.
                button.isEnabled = true
                showToast(msg ?: getStringRes(R.string.home_login_failed, activity), activity)
            }
        })
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity, proceed: View.OnClickListener?) {
            if (activity.isFinishing) return
            LoginDialog(activity, proceed).show()
        }
    }
}
