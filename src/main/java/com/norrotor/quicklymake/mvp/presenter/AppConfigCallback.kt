package com.norrotor.quicklymake.mvp.presenter

import app.lib.base.http.Http.HttpCallback
import app.ads2.UserManager
import com.norrotor.quicklymake.bean.AppConfigBean
import com.yunyuan.baselib.http2.model.BaseResponse
import g.h.a.a.i_2
import g.h.a.a.t

class AppConfigCallback : HttpCallback() {
    override fun onSuccess(response: BaseResponse?) {
        // A null response or failed conversion leaves the tabs and treasure switch untouched.
        val appConfigBean: AppConfigBean? = response?.convert(AppConfigTypeToken().type)
        appConfigBean?.let {
            //缓存底部Tab数据
            t.c().l("SP_BOTTOM_TABS", i_2.i(appConfigBean.tab))
            // Only treasureSwitch 1 turns it on; any other value turns it off.
            UserManager.setTreasureSwitch(appConfigBean.treasureSwitch == 1)
        }

    }

    override fun onFailure(code: Int, msg: String?) {

    }
}
