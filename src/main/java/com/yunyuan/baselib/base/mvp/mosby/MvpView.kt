package com.yunyuan.baselib.base.mvp.mosby

/**
 * A screen a presenter drives. The progress dialog calls are implemented by the base activity and
 * fragment.
 */
interface MvpView {
    fun showProgressDialog()
    fun hideProgressDialog()
}
