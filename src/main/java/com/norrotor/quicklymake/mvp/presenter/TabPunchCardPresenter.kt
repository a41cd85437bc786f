/*
 * Presenter for the punch-card tab: it loads the sign-in home data, claims sign rewards and task
 * rewards, and hands the results to TabPunchCardIView. Every view call goes through
 * ifViewAttached, so a result that arrives after the view detaches is dropped. Claiming a sign
 * reward reloads the home data and broadcasts the new balance on RxBus.
 */
package com.norrotor.quicklymake.mvp.presenter

import app.lib.base.bus.RxBus
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.sign.SignResultBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.mvp.view.TabPunchCardIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import app.http.AppRequest
import core.base.http.BaseRequest

class TabPunchCardPresenter : BasePresenter<TabPunchCardIView>() {

    /**
     * Only a request failure calls getSignDataFailed. A null response or failed conversion in
     * onSuccess ends without any call to the view.
     */
    fun getSignHome() {
        AppRequest.INSTANCE.getSignHome(object : BaseRequest.Callback() {
            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { view -> view.getSignDataFailed() }
            }

            override fun onSuccess(response: BaseResponse?) {
                response?.let {
                    val signResultBean: SignResultBean? =
                        it.convert(SignResultTypeToken().type)

                    signResultBean?.let {
                        ifViewAttached { view -> view.showData(it) }
                    }
                }
            }
        }
        )
    }

    fun getSignReward(rewardId: Int) {
        AppRequest.INSTANCE.getSignReward(rewardId, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                // The home data is reloaded before the parsing below, so it refreshes even when
                // the balance cannot be read.
                getSignHome()
                var isSuccess = false
                response?.let {
                    val userBalanceBean: UserBalanceBean? =
                        it.toJsonConvert("user", PunchUserBalanceTypeToken().type)
                    userBalanceBean?.let { balance ->
                        RxBus.getInstance().post(UpUserMoney(500, balance))
                        ifViewAttached { view ->
                            view.getSignRewardSuccess(
                                balance,
                                it.msg
                            )
                        }
                        isSuccess = true
                    }
                }
                // A missing response or balance is routed into this callback's own onFailure with
                // code -100, so the view gets getSignRewardError.
                if (!isSuccess) {
                    onFailure(-100, "UserBalanceBean Parse failure")
                }

            }

            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { view -> view.getSignRewardError(code, msg) }
            }
        })
    }

    /**
     * 获取任务奖励
     *
     * @param taskId 任务id
     */
    fun takeTaskReward(taskId: Int) {
        // The id goes in as a string under "taskId", so 12 becomes "12". Failures and unparseable
        // responses leave the view unchanged.
        val map = HashMap<String, String>()
        map["taskId"] = taskId.toString()
        AppRequest.INSTANCE.takeTaskReward(map, object : BaseRequest.Callback() {
            override fun onFailure(code: Int, msg: String?) {

            }

            override fun onSuccess(response: BaseResponse?) {
                response?.let {
                    val bean: AwardDialogBean? =
                        it.convert(PunchAwardTypeToken().type)
                    bean?.let { data ->
                        ifViewAttached { view -> view.showRewardDialog(data) }
                    }
                }
            }
        })
    }
}
