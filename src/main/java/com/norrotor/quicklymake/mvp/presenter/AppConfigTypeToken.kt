/*
 * Holds the full AppConfigBean type so that BaseResponse.convert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.AppConfigBean
import com.google.gson.reflect.TypeToken

class AppConfigTypeToken : TypeToken<AppConfigBean>() {}
