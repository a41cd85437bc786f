package com.norrotor.quicklymake.mvp.presenter

import com.norrotor.quicklymake.mvp.view.HotSplashIView
import com.yunyuan.baselib.base.mvp.BasePresenter

/**
 * The warm-start splash needs no data: HotSplashActivity drives its ad itself.
 */
class HotSplashPresenter : BasePresenter<HotSplashIView>()
