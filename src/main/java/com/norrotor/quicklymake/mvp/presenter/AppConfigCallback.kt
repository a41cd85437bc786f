/*
 * Handles the config response by converting it to AppConfigBean, caching its tab list as JSON
 * under "SP_BOTTOM_TABS" and setting the treasure switch. A failure or unparseable response leaves
 * the earlier cache and switch as they were.
 */
package com.norrotor.quicklymake.mvp.presenter

import core.base.http.BaseRequest
import app.ads2.UserManager
import com.norrotor.quicklymake.bean.AppConfigBean
import com.yunyuan.baselib.http2.model.BaseResponse
import app.network.json.GsonHelper
import com.blankj.utilcode.util.SPUtils

class AppConfigCallback : BaseRequest.Callback() {
    override fun onSuccess(response: BaseResponse?) {
        val appConfigBean: AppConfigBean? = response?.convert(AppConfigTypeToken().type)
        appConfigBean?.let {
            //缓存底部Tab数据
            SPUtils.getInstance().put("SP_BOTTOM_TABS", GsonHelper.toJson(appConfigBean.tab))
            // Only the value 1 turns the switch on; any other number turns it off.
            UserManager.setTreasureSwitch(appConfigBean.treasureSwitch == 1)
        }

    }

    override fun onFailure(code: Int, msg: String?) {

    }
}
