/*
 * Holds the full UserBalanceBean type so that BaseResponse.toJsonConvert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.google.gson.reflect.TypeToken

class PunchUserBalanceTypeToken : TypeToken<UserBalanceBean>() {}
