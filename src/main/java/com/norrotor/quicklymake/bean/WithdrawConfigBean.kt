/*
 * Immutable data holders for withdrawal configuration: notices, the user's balance, and two button
 * lists whose rules track progress counts; every class extends BaseBean.
 */
package com.norrotor.quicklymake.bean

import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.yunyuan.baselib.base.bean.BaseBean

data class WithdrawConfigBean(val notice: List<NoticeSubBean>,
                              val user: UserBalanceBean,
                              val list: List<WithdrawSubButton>,
                              val treasureList: List<WithdrawSubButton>,
                              val moneyExplain: String?,
                              val treasureExplain: String?
) : BaseBean() {


    data class NoticeSubBean(val text: String) : BaseBean()
    data class WithdrawSubButton(val id: Int, val title: String, val remainTimes: Int, val rule: Rule) : BaseBean()

    /**
     * isReach is stored as an Int rather than a Boolean, so callers must compare its numeric
     * value.
     */
    data class Rule(val title: String, val needTimes: Int, val nowTimes: Int, val isReach: Int) : BaseBean()


}
