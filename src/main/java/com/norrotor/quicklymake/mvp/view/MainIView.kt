package com.norrotor.quicklymake.mvp.view

import com.icecream.adshell.http.AdBean
import com.yunyuan.baselib.base.mvp.mosby.MvpView

/**
 * View contract of the home screen; the presenter hands it the floating operation ad.
 */
interface MainIView : MvpView {
    fun showFloatAd(data: AdBean.OperationData)
}
