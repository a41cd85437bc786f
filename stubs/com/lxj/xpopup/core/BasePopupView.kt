// Stand-in for XPopup's popup base class (com.lxj.xpopup.core.BasePopupView): a full-screen FrameLayout
// added over the activity's content view; its content (getImplLayoutId() or views a subclass adds) sits
// at offsetY from the top. Without click-through a tap outside the content dismisses it.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var clickThrough = false
    internal var centerHorizontal = false
    internal var offsetY = 0
    private var created = false

    private val isShow: Boolean get() = parent != null

    /** A layout inflated into the popup on first show; 0 = none (the subclass adds its own views). */
    protected open fun getImplLayoutId(): Int = 0

    open fun show(): BasePopupView {
        if (isShow) return this
        val activity = findActivity(context) ?: return this
        if (activity.isFinishing) return this
        if (!created) {
            created = true
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as? LayoutParams ?: LayoutParams(-2, -2)
            lp.gravity = Gravity.TOP or if (centerHorizontal) Gravity.CENTER_HORIZONTAL else Gravity.START
            lp.topMargin = offsetY
            child.layoutParams = lp
        }
        if (clickThrough) {
            setOnClickListener(null)
            isClickable = false
        } else {
            setOnClickListener { dismiss() }
        }
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(this, ViewGroup.LayoutParams(-1, -1))
        return this
    }

    open fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun findActivity(c: Context?): Activity? = when (c) {
        is Activity -> c
        is ContextWrapper -> findActivity(c.baseContext)
        else -> null
    }
}
