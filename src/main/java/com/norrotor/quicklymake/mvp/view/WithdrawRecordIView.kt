package com.norrotor.quicklymake.mvp.view

import com.norrotor.quicklymake.bean.WithdrawRecordBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

/**
 * loadType 0 is a reload from page 1, 1 is the next page.
 */
interface WithdrawRecordIView : MvpView {
    fun getWithdrawRecordError(errCode: Int, errMsg: String?, loadType: Int)
    fun getWithdrawRecordSuccess(data: MutableList<WithdrawRecordBean.SubRecord>, loadType: Int)
}
