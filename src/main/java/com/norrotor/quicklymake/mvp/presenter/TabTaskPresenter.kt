/*
 * Presenter for the task tab: it loads the task list, refreshes the user's money, claims task
 * rewards and plays a reward video for the treasure award. Each result reaches TabTaskIView only
 * through ifViewAttached. Only the task-list request reports failure to the view, while the
 * user-info and reward requests ignore failures.
 */
package com.norrotor.quicklymake.mvp.presenter

import android.app.Activity
import app.reward.RewardVideoHelper
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.task.TaskResultBean
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.mvp.view.TabTaskIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import app.http.AppRequest
import core.base.http.BaseRequest

class TabTaskPresenter : BasePresenter<TabTaskIView>() {


    fun reqTaskList() {
        AppRequest.INSTANCE.getTaskHome(object : BaseRequest.Callback() {
            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { view -> view.showTaskFailed() }
            }

            override fun onSuccess(response: BaseResponse?) {
                response?.let {
                    val taskResultBean: TaskResultBean? =
                        it.convert(TabTaskResultTypeToken().type)

                    // A null list is passed on as an empty list, so after a successful conversion
                    // the view always gets a non-null list along with cornerMark.
                    taskResultBean?.let {
                        ifViewAttached { view ->
                            view.showTaskList(
                                taskResultBean.list.orEmpty(),
                                taskResultBean.cornerMark
                            )
                        }
                    }
                }
            }

        })
    }

    /**
     * The response is converted to LoginBean, and only its user goes to the view.
     */
    fun reqUserInfo() {
        AppRequest.INSTANCE.getUserInfo(object : BaseRequest.Callback() {
            override fun onFailure(code: Int, msg: String?) {

            }

            override fun onSuccess(response: BaseResponse?) {
                response?.let {
                    val loginBean: LoginBean? =
                        it.convert(TabTaskLoginTypeToken().type)
                    loginBean?.let { bean ->
                        ifViewAttached { view -> view.upTaskHomeUserMoney(bean.user) }
                    }
                }
            }
        }
        )
    }

    /**
     * This sends the same request as the punch-card tab but converts the response with
     * TabTaskAwardTypeToken. Failures and unparseable responses leave the view unchanged.
     */
    fun takeTaskReward(taskId: Int) {
        val map = HashMap<String, String>()
        map["taskId"] = taskId.toString()
        AppRequest.INSTANCE.takeTaskReward(map, object : BaseRequest.Callback() {
            override fun onFailure(code: Int, msg: String?) {

            }

            override fun onSuccess(response: BaseResponse?) {
                response?.let {
                    val bean: AwardDialogBean? =
                        it.convert(TabTaskAwardTypeToken().type)
                    bean?.let { data ->
                        ifViewAttached { view -> view.showRewardDialog(data) }
                    }
                }
            }
        })
    }

    /**
     * The helper is created and asked for the treasure award at once, and the instance is not
     * kept. The listener shows the progress dialog on onVideoStart and hides it on onAdShown,
     * onAdFailed and onAdClosed.
     */
    fun playVideoAd(activity: Activity) {
        RewardVideoHelper(
            activity,
            2,
            3,
            object : RewardVideoHelper.RewardVideoListener {
                override fun onAdShown() {
                    ifViewAttached { view -> view.hideProgressDialog() }
                }

                override fun onAdFailed(msg: String) {
                    ifViewAttached { view -> view.hideProgressDialog() }
                }

                override fun onAdClosed() {
                    ifViewAttached { view -> view.hideProgressDialog() }
                }

                override fun onVideoStart() {
                    ifViewAttached { view -> view.showProgressDialog() }
                }
            }).requestTreasureAward()
    }

}
