package com.norrotor.quicklymake.mvp.presenter

import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.BottomTabItem

/**
 * Carries the List<BottomTabItem> type for reading the tabs cached under "SP_BOTTOM_TABS".
 */
class BottomTabsTypeToken : TypeToken<MutableList<BottomTabItem>>() {}
