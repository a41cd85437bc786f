package com.yunyuan.baselib.base.mvp

import com.yunyuan.baselib.base.mvp.mosby.MvpView
import java.lang.ref.WeakReference

/**
 * Holds its view weakly; ifViewAttached runs the action only while a view is attached.
 */
open class BasePresenter<V : MvpView> {
    private var viewRef: WeakReference<V>? = null

    open fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    open fun detachView() {
        viewRef?.clear()
        viewRef = null
    }

    fun ifViewAttached(action: (V) -> Unit) {
        viewRef?.get()?.let(action)
    }
}
