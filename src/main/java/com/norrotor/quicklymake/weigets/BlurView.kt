package com.norrotor.quicklymake.weigets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * A backdrop that shows another view (e.g. the activity's decor view) drawn at 1/8 size and
 * stretched back, which softens it, then covered with a translucent overlay colour.
 */
class BlurView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private var blurredView: View? = null
    private var overlayColor = Color.TRANSPARENT
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** [overlayColor] is drawn at most ~70% opaque so the view behind stays visible. */
    fun setBlurredView(view: View?, overlayColor: Int) {
        blurredView = view
        val alpha = minOf(Color.alpha(overlayColor), 0xB0)
        this.overlayColor = Color.argb(alpha, Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor))
        bitmap = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = blurredView
        if (bitmap == null && source != null && source.width > 0 && source.height > 0) {
            bitmap = Bitmap.createBitmap(maxOf(1, source.width / SCALE), maxOf(1, source.height / SCALE), Bitmap.Config.ARGB_8888).also {
                val c = Canvas(it)
                c.scale(1f / SCALE, 1f / SCALE)
                source.draw(c)
            }
        }
        bitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), paint) }
        canvas.drawColor(overlayColor)
    }

    private companion object {
        const val SCALE = 8
    }
}
