/*
 * Loads the withdraw page and submits a withdraw, reporting to the view only through
 * ifViewAttached. applyWithdraw wraps its request in showProgressDialog and hideProgressDialog on
 * both outcomes. On success it starts getWithdrawHome, so the view then receives
 * showWithdrawConfig with the page as it stands after the apply.
 */
package com.norrotor.quicklymake.mvp.presenter

import app.http.AppRequest
import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.WithdrawConfigBean
import com.norrotor.quicklymake.mvp.view.TabWithdrawIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

class TabWithdrawPresenter : BasePresenter<TabWithdrawIView>() {

    /** withdraw/home: user, balance, notices and the withdraw options with their rules. */
    fun getWithdrawHome() {
        AppRequest.INSTANCE.getWithdrawHome(object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean: WithdrawConfigBean? =
                    response?.convert(object : TypeToken<WithdrawConfigBean>() {}.type)
                if (bean == null) {
                    // A null or unparsable body goes through the same failure path, so the view
                    // sees code -100 and this message rather than a separate callback.
                    onFailure(-100, "WithdrawConfigBean Parse failure")
                    return
                }
                ifViewAttached { it.showWithdrawConfig(bean) }
            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { it.showWithdrawConfigFailed(code, msg) }
            }
        })
    }

    /** withdraw/apply; the server checks the rule and the balance. A success reloads the page. */
    fun applyWithdraw(withdrawId: Int) {
        ifViewAttached { it.showProgressDialog() }
        AppRequest.INSTANCE.applyWithdraw(withdrawId, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                ifViewAttached {
                    it.hideProgressDialog()
                    it.applyWithdrawSuccess(response?.msg)
                }
                // Called outside ifViewAttached, so the reload is requested even when the view has
                // already detached.
                getWithdrawHome()
            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached {
                    it.hideProgressDialog()
                    it.applyWithdrawFailed(code, msg)
                }
            }
        })
    }
}
