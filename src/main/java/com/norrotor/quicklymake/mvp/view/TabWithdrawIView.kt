/*
 * Callbacks TabWithdrawPresenter makes: the loaded config or its failure, and the result of an
 * apply. Each message argument may be null.
 */
package com.norrotor.quicklymake.mvp.view

import com.norrotor.quicklymake.bean.WithdrawConfigBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface TabWithdrawIView : MvpView {
    fun showWithdrawConfig(config: WithdrawConfigBean)
    fun showWithdrawConfigFailed(errCode: Int, errMsg: String?)
    fun applyWithdrawSuccess(msg: String?)
    fun applyWithdrawFailed(errCode: Int, errMsg: String?)
}
