/*
 * Splash view contract: show the agreement dialog, load the splash ad, open the main page.
 */
package com.norrotor.quicklymake.mvp.view

import com.yunyuan.baselib.base.mvp.mosby.MvpView

interface SplashIView : MvpView {
    fun showAgreementDialog()
    fun loadSplashAd()
    fun jumpToMainPage()
}
