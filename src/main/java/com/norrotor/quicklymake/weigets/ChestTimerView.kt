/*
 * Builds its two children in code: a square chest icon over a small white label. Every label
 * change goes through setRemaining or reset, so the label shows either a formatted countdown or
 * the open text.
 */
package com.norrotor.quicklymake.weigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ads2.TimeFormatter
import com.jiuluo.newinfo.R

/**
 * Treasure chest with its countdown below. setRemaining shows mm:ss while time is left; reset puts
 * back the "open" text.
 */
class ChestTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val chestIcon = ImageView(context)
    private val timerText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // This is 44 dp in pixels, e.g. 88 at density 2.0. toInt truncates any fraction.
        val size = (44 * resources.displayMetrics.density).toInt()
        chestIcon.setImageResource(R.drawable.ic_chest_box)
        addView(chestIcon, LayoutParams(size, size))
        timerText.textSize = 11f
        timerText.setTextColor(ContextCompat.getColor(context, R.color.white))
        timerText.gravity = Gravity.CENTER
        addView(timerText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The view starts in the open state, so the label is never blank before the first
        // setRemaining.
        reset()
    }

    fun setRemaining(seconds: Int) {
        // Zero and negative counts both fall back to the open text, so a countdown that passes
        // zero still ends there.
        if (seconds > 0) {
            timerText.text = TimeFormatter.formatDuration(seconds.toLong())
        } else {
            reset()
        }
    }

    fun reset() {
        timerText.setText(R.string.chest_timer_open)
    }
}
