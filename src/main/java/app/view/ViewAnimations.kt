package app.view

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

/**
 * Animates from 12 px down back to 0 over 200 ms, undoing nudgeDown. A null host returns null with
 * no animation.
 */
fun nudgeUp(host: View?): ObjectAnimator? {
    val view = host ?: return null
    return ObjectAnimator.ofFloat(view, "translationY", 12f, 0f).apply {
        duration = 200L
        interpolator = LinearInterpolator()
        repeatCount = 0
        start()
    }
}

fun nudgeDown(host: View?): ObjectAnimator? {
    val view = host ?: return null
    return ObjectAnimator.ofFloat(view, "translationY", 0f, 12f).apply {
        duration = 200L
        interpolator = LinearInterpolator()
        repeatCount = 0
        start()
    }
}

/**
 * Scales to 1.2x around the centre. Repeating without end in REVERSE mode makes it grow and
 * shrink, 800 ms each way, until the view's animation is cleared.
 */
fun pulse(host: View?) {
    val view = host ?: return
    val scale = ScaleAnimation(
        1f, 1.2f, 1f, 1.2f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f,
    ).apply {
        repeatCount = Animation.INFINITE
        repeatMode = Animation.REVERSE
        duration = 800L
        interpolator = DecelerateInterpolator()
    }
    view.startAnimation(scale)
}
