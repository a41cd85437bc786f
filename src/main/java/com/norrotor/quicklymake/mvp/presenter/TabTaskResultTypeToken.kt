/*
 * Holds the full TaskResultBean type so that BaseResponse.convert can deserialize into it.
 */
package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.bean.task.TaskResultBean
import com.google.gson.reflect.TypeToken

class TabTaskResultTypeToken : TypeToken<TaskResultBean>() {}
