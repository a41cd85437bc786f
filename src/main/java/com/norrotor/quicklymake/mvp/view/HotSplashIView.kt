/*
 * Contract of the warm-start splash: one call loads the splash ad, another opens the main page.
 */
package com.norrotor.quicklymake.mvp.view

import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface HotSplashIView : MvpView {
    fun jumpToMainPage()
    fun loadSplashAd()
}
