/*
 * Holds the full SignResultBean type so that BaseResponse.convert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.sign.SignResultBean
import com.google.gson.reflect.TypeToken

class SignResultTypeToken : TypeToken<SignResultBean>() {}
