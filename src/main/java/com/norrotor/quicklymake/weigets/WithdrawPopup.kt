package com.norrotor.quicklymake.weigets

import android.content.Context
import com.jiuluo.newinfo.R
import com.lxj.xpopup.core.BasePopupView

/**
 * Short "go withdraw" tip shown under the balance bar of the video tab (VideoFragment closes it
 * after two seconds).
 */
class WithdrawPopup(context: Context) : BasePopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popup_withdraw_tip
}
