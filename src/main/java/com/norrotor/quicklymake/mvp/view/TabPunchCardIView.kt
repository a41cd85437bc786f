/*
 * Callbacks a presenter uses to report the punch-card tab's results to its view: sign data loaded
 * or failed, a reward claim's new balance or its error code, and a reward dialog to show.
 */
package com.norrotor.quicklymake.mvp.view

import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.sign.SignResultBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface TabPunchCardIView : MvpView{
    fun showData(data: SignResultBean)
    fun getSignDataFailed()
    fun getSignRewardSuccess(balance: UserBalanceBean, msg: String?)
    fun getSignRewardError(errCode: Int, errMsg: String?)
    fun showRewardDialog(awardBean: AwardDialogBean)
}
