// Stand-in helper shared by the ad SDK stand-ins (SplashAd, InterstitialAd, RewardVideoLoader, AdLoader):
// builds the plain placeholder view shown instead of a real ad and runs its timers. No real ad is loaded.
package app.adsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object PlaceholderAd {
    /** How long a placeholder ad "plays" before it closes by itself (splash, interstitial, reward video). */
    @JvmField
    var showMillis: Long = 3000L

    /** The network every placeholder ad reports as its source. */
    val SOURCE = AdPlatform.PLACEHOLDER

    val handler = Handler(Looper.getMainLooper())

    /**
     * A grey box with a centred [label]; [onClick] on the box, and a top-right [closeText] button
     * calling [onClose] (no button when closeText is null).
     */
    fun view(
        context: Context, label: String, closeText: String?,
        onClose: (() -> Unit)?, onClick: (() -> Unit)?
    ): FrameLayout {
        val box = FrameLayout(context)
        box.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD))
        box.addView(TextView(context).apply {
            text = label
            setTextColor(Color.DKGRAY)
            gravity = Gravity.CENTER
        }, FrameLayout.LayoutParams(-1, -1))
        box.setOnClickListener { onClick?.invoke() }
        if (closeText != null) {
            box.addView(TextView(context).apply {
                tag = "ad_close"
                text = closeText
                setTextColor(Color.WHITE)
                setBackgroundColor(0x88000000.toInt())
                setPadding(24, 8, 24, 8)
                setOnClickListener { onClose?.invoke() }
            }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        return box
    }

    /** Covers the activity's content view with [view]; false when the activity is gone. */
    fun overlay(activity: Activity, view: View): Boolean {
        if (activity.isFinishing) return false
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return false
        view.isClickable = true
        content.addView(view, ViewGroup.LayoutParams(-1, -1))
        return true
    }

    fun remove(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
