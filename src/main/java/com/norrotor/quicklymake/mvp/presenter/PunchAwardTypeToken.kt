/*
 * Holds the full AwardDialogBean type so that BaseResponse.convert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.AwardDialogBean
import com.google.gson.reflect.TypeToken

class PunchAwardTypeToken : TypeToken<AwardDialogBean>() {}
