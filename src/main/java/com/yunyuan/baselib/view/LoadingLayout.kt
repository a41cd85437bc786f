/*
 * Keeps one lazily made view per non-content state in stateViews and adds it as an extra child.
 * Switching state walks all children: the chosen state view is shown, other state views are
 * hidden, and the layout's own children show only for content. A click on the empty or error
 * message switches to loading before calling the reload listener. The listener can then finish
 * with showContent, showEmpty or showError.
 */
package com.yunyuan.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jiuluo.newinfo.R

/**
 * Page states over the layout's own children: loading (a spinner), empty and error (a message that
 * reloads on click) and content (the children themselves). The state views are made in code.
 */
class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnReloadListener {
        fun onReload()
    }

    companion object {
        const val STATE_CONTENT = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2
        const val STATE_ERROR = 3
    }

    /**
     * Only show changes this value. It starts as content whatever the children's visibility is.
     */
    var state = STATE_CONTENT
        private set
    private var reloadListener: OnReloadListener? = null
    private val stateViews = HashMap<Int, View>()

    fun setOnReloadListener(listener: OnReloadListener?) {
        reloadListener = listener
    }

    fun showLoading() = show(STATE_LOADING)
    fun showEmpty() = show(STATE_EMPTY)
    fun showError() = show(STATE_ERROR)
    fun showContent() = show(STATE_CONTENT)

    /** The view shown for a state other than content (made on first use). */
    fun getStateView(state: Int): View? =
        if (state == STATE_CONTENT) null else stateViews.getOrPut(state) { createStateView(state) }

    private fun show(newState: Int) {
        state = newState
        val shown = getStateView(newState)
        // Membership in stateViews is how state views are told apart from the layout's own
        // children. For example, the first showEmpty adds the message view, then hides any spinner
        // made earlier and every original child.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isStateView = stateViews.containsValue(child)
            child.visibility = when {
                isStateView -> if (child === shown) View.VISIBLE else View.GONE
                newState == STATE_CONTENT -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    private fun createStateView(state: Int): View {
        val view: View = if (state == STATE_LOADING) {
            ProgressBar(context)
        } else {
            TextView(context).apply {
                setText(if (state == STATE_EMPTY) R.string.core_loading_empty else R.string.core_loading_error)
                gravity = Gravity.CENTER
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    showLoading()
                    reloadListener?.onReload()
                }
            }
        }
        // The view is added last, so it draws above the original children, centred at its wrapped
        // size.
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return view
    }
}
