/*
 * Holds the full LoginBean type so that BaseResponse.convert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.user.LoginBean
import com.google.gson.reflect.TypeToken

class TabTaskLoginTypeToken : TypeToken<LoginBean>() {}
