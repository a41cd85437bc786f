/*
 * Installs three kinds of listener. The first is a click that runs only when UserManager reports a
 * token, and otherwise passes the action to LoginDialog.show. The second is a click that disables
 * its view for 700 ms after each tap. The third is a touch listener that nudges a second view down
 * on press and back up on release or move. Each installer does nothing when a needed argument is
 * null.
 */
package app.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import app.ads2.UserManager
import com.norrotor.quicklymake.dialog.LoginDialog
import java.util.concurrent.atomic.AtomicReference

fun setLoginRequiredClick(target: View?, owner: Activity?, proceed: View.OnClickListener?) {
    val view = target ?: return
    val activity = owner ?: return
    view.setOnClickListener { gated ->
        onLoginRequiredClick(proceed, activity, gated)
    }
}

fun setThrottledClick(target: View?, handler: View.OnClickListener?) {
    val view = target ?: return
    view.setOnClickListener { clicked ->
        onThrottledClick(handler, clicked)
    }
}

fun bindPressAnimation(dispatcher: View?, renderer: View?) {
    val watchedView = dispatcher ?: return
    val animatedView = renderer ?: return
    // One holder per binding records the press animator, so the up nudge runs only after a down.
    // The first move or the up clears it, so later moves do nothing.
    val activeAnimator = AtomicReference<ObjectAnimator?>()
    watchedView.setOnTouchListener { _, motion ->
        onPressTouch(activeAnimator, animatedView, motion)
    }
}

private fun onLoginRequiredClick(
    proceed: View.OnClickListener?,
    host: Activity,
    origin: View?,
) {
    if (UserManager.hasToken()) {
        proceed?.onClick(origin)
    } else {
        LoginDialog.show(host, proceed)
    }
}

private fun onThrottledClick(handler: View.OnClickListener?, origin: View) {
    origin.isEnabled = false
    handler?.onClick(origin)
    // The handler runs while the view is already disabled, so taps in the next 700 ms do not reach
    // it.
    origin.postDelayed({ reenableView(origin) }, 700L)
}

private fun reenableView(view: View) {
    try {
        view.isEnabled = true
    } catch (error: Exception) {
        error.printStackTrace()
    }
}

private fun onPressTouch(
    activeAnimator: AtomicReference<ObjectAnimator?>,
    renderer: View,
    motion: MotionEvent,
): Boolean {
    when (motion.action) {
        MotionEvent.ACTION_DOWN -> activeAnimator.set(nudgeDown(renderer))
        MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> try {
            if (activeAnimator.get() != null) {
                nudgeUp(renderer)
            }
            activeAnimator.set(null)
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }
    // Returning false leaves the touch unconsumed, so the watched view still gets its normal click
    // handling.
    return false
}
