/*
 * Immutable list of withdrawal records; status is an Int, money a String, and auditRemark may be
 * null.
 */
package com.norrotor.quicklymake.bean

import com.yunyuan.baselib.base.bean.BaseBean

data class WithdrawRecordBean(val list: List<SubRecord>) : BaseBean() {

    data class SubRecord(val createTime: String, val title: String, val status: Int, val auditRemark: String?, val money: String) : BaseBean() {


    }

}
