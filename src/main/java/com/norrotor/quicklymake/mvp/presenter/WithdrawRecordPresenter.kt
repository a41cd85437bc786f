/*
 * Pages through the withdraw records and keeps only the number of the last page that loaded, in
 * page. The view gets the rows of one page together with the loadType it asked for, so it can tell
 * a reload from an append.
 */
package com.norrotor.quicklymake.mvp.presenter

import app.http.AppRequest
import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.WithdrawRecordBean
import com.norrotor.quicklymake.mvp.view.WithdrawRecordIView
import com.yunyuan.baselib.base.mvp.BasePresenter
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

class WithdrawRecordPresenter : BasePresenter<WithdrawRecordIView>() {

    /** The last page that loaded; the next page is only counted once it arrives. */
    private var page = 1

    /**
     * @param loadType 0 reloads from page 1, 1 loads the page after the last loaded one.
     */
    fun getWithdrawRecord(loadType: Int) {
        // Example: after pages 1 and 2 have loaded, page is 2; loadType 1 asks for 3 and loadType
        // 0 asks for 1.
        val requestPage = if (loadType == 0) 1 else page + 1
        AppRequest.INSTANCE.getWithdrawRecord(requestPage, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val bean: WithdrawRecordBean? =
                    response?.convert(object : TypeToken<WithdrawRecordBean>() {}.type)
                // A null bean or list becomes an empty mutable list, so the view always receives a
                // list.
                val list = bean?.list.orEmpty().toMutableList()
                // An empty next page leaves page unchanged, so the next load-more asks for that
                // same page again; a reload sets page to 1 even when empty.
                if (loadType == 0 || list.isNotEmpty()) {
                    page = requestPage
                }
                ifViewAttached { it.getWithdrawRecordSuccess(list, loadType) }
            }

            // A failure leaves page unchanged.
            override fun onFailure(code: Int, msg: String?) {
                ifViewAttached { it.getWithdrawRecordError(code, msg, loadType) }
            }
        })
    }
}
