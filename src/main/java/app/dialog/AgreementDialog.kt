/*
 * Builds the consent dialog in code rather than from a layout: a white rounded panel with a
 * centred title, a scrolling body and two equal-width text buttons. onCreate turns off both
 * back-press and outside-touch cancelling, so the buttons are the only way out. Each button
 * dismisses first and then tells the Listener given to setListener; with no listener set, a tap
 * only closes the dialog.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.jiuluo.newinfo.R

/**
 * The privacy agreement shown on first launch. It cannot be cancelled: only the two buttons close
 * it. [extra] is shown under the content when not empty.
 */
class AgreementDialog(
    activity: Activity,
    private val title: String,
    private val content: String,
    private val extra: String
) : Dialog(activity, R.style.AlertDialogStyle) {

    interface Listener {
        fun onDisagree()
        fun onAgree()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val ctx = context
        // Sizes below are dp values times this density; for example, at density 3.0 the 20 dp
        // padding becomes 60 px.
        val dp = ctx.resources.displayMetrics.density
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * dp).toInt(), (20 * dp).toInt(), (20 * dp).toInt(), (16 * dp).toInt())
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 12 * dp }
        }
        root.addView(TextView(ctx).apply {
            text = title
            textSize = 18f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
        })
        val body = TextView(ctx).apply {
            text = if (extra.isEmpty()) content else "$content\n$extra"
            textSize = 14f
            setTextColor(Color.DKGRAY)
            setPadding(0, (12 * dp).toInt(), 0, (12 * dp).toInt())
        }
        // The body scrolls inside a fixed 320 dp height, so long agreement text does not push the
        // buttons off the panel.
        root.addView(ScrollView(ctx).apply { addView(body) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (320 * dp).toInt()))
        val buttons = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        buttons.addView(button(R.string.agreement_disagree, Color.GRAY) {
            dismiss()
            listener?.onDisagree()
        }, LinearLayout.LayoutParams(0, (44 * dp).toInt(), 1f))
        buttons.addView(button(R.string.agreement_agree, Color.rgb(0xFF, 0x5A, 0x3C)) {
            dismiss()
            listener?.onAgree()
        }, LinearLayout.LayoutParams(0, (44 * dp).toInt(), 1f))
        root.addView(buttons)
        setContentView(root)
        // This is set after setContentView. The height follows the content and the width is 85% of
        // the screen, so a 1080 px wide screen gives 918 px.
        window?.setLayout((ctx.resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun button(textId: Int, color: Int, onClick: () -> Unit) = TextView(context).apply {
        setText(textId)
        textSize = 16f
        setTextColor(color)
        gravity = Gravity.CENTER
        setOnClickListener { onClick() }
    }
}
