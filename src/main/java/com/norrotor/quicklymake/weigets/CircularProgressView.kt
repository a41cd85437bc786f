/*
 * Draws a faint full circle under an accent arc whose sweep is the progress percent. Progress is
 * driven by at most one ValueAnimator, held in animator. animateProgress cancels any earlier fill
 * through reset before starting its own. The run's listener clears the field when that same run
 * ends, so isIdle turns true after a natural finish or a cancel. Detaching from the window cancels
 * the fill.
 */
package com.norrotor.quicklymake.weigets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Ring that fills from 0 to 100. animateProgress runs it over a number of seconds; stop() pauses a
 * running fill and start() resumes it, so the ring only moves while a video plays.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface Listener {
        fun onProgressEnd()
        fun onProgressCancel()
    }

    private val strokeWidthPx = 4f * resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        color = Color.parseColor("#66FFFFFF")
    }
    private val fgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFFF5A3C")
    }
    private val oval = RectF()

    private var progress = 0
    private var animator: ValueAnimator? = null

    fun setProgress(value: Int) {
        // Values are clamped, so 130 draws a full ring and -5 an empty one.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    /** Cancels any fill (the listener gets onProgressCancel) and keeps the drawn value. */
    fun reset() {
        // Clearing the field before cancel means isIdle already reads true when the cancel and end
        // callbacks run.
        val old = animator
        animator = null
        old?.cancel()
    }

    fun animateProgress(from: Int, to: Int, durationSeconds: Long, listener: Listener) {
        reset()
        setProgress(from)
        val anim = ValueAnimator.ofInt(from, to)
        // Negative durations are clamped to zero, and seconds become milliseconds, e.g. 30 gives
        // 30000.
        anim.duration = durationSeconds.coerceAtLeast(0) * 1000L
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { setProgress(it.animatedValue as Int) }
        anim.addListener(object : AnimatorListenerAdapter() {
            // This flag belongs to a single run. ValueAnimator calls onAnimationEnd after
            // onAnimationCancel as well, and the flag stops a cancelled fill from also reporting
            // onProgressEnd.
            private var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                listener.onProgressCancel()
            }

            override fun onAnimationEnd(animation: Animator) {
                // The identity check stops an old run that is finishing from clearing the field
                // after a newer animator has replaced it.
                if (animator === anim) animator = null
                if (!cancelled) listener.onProgressEnd()
            }
        })
        animator = anim
        anim.start()
    }

    /** Resumes a paused fill. */
    fun start() {
        animator?.takeIf { it.isPaused }?.resume()
    }

    /** Pauses a running fill. */
    fun stop() {
        animator?.takeIf { it.isRunning && !it.isPaused }?.pause()
    }

    /** True when no fill is running or paused. */
    fun isIdle(): Boolean = animator == null

    /**
     * Unlike isIdle, this counts a paused fill as not running.
     */
    fun isRunning(): Boolean = animator?.let { it.isRunning && !it.isPaused } ?: false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by half the stroke width. The stroke is centred on the oval's edge, so
        // this keeps it inside the padded bounds.
        val half = strokeWidthPx / 2
        oval.set(
            paddingLeft + half, paddingTop + half,
            width - paddingRight - half, height - paddingBottom - half
        )
        canvas.drawArc(oval, 0f, 360f, false, bgPaint)
        // The arc starts at -90°, which is twelve o'clock, and sweeps clockwise. Progress 25 gives
        // a 90° arc.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, fgPaint)
    }

    override fun onDetachedFromWindow() {
        reset()
        super.onDetachedFromWindow()
    }
}
