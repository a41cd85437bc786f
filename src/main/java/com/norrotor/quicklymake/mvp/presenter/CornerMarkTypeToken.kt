package com.norrotor.quicklymake.mvp.presenter

import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.NavigationCornerMark

/**
 * Carries the NavigationCornerMark type for converting the corner mark response.
 */
class CornerMarkTypeToken : TypeToken<NavigationCornerMark>() {}
