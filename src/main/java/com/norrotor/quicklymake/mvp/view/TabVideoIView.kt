/*
 * Callbacks for the video tab. Most come in pairs, a success carrying data or an error carrying a
 * code and message, covering the home reward config, the reward-dialog config and the circle
 * reward; showWithdrawalTips stands alone.
 */
package com.norrotor.quicklymake.mvp.view

import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.VideoAwardBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface TabVideoIView : MvpView{
    fun upVideoHomeConfigSuccess(data: VideoAwardBean)

    fun upVideoHomeConfigError(code: Int,msg: String?)

    fun showWithdrawalTips()

    fun getAwardDialogConfigSuccess(data: AwardDialogBean)

    fun getAwardDialogConfigError(code: Int,msg: String?)

    fun getVideoCircleAwardSuccess(data: VideoAwardBean)

    fun getVideoCircleAwardError(code: Int,msg: String?)
}
