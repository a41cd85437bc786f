// Stand-in helper shared by the ad SDK stand-ins (SplashAd, InterstitialAd, RewardVideoLoader, AdLoader):
// builds the plain placeholder view shown instead of a real ad, starts the full-screen ads' activity and
// runs their timers. No real ad is loaded.
package app.adsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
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

    const val EXTRA_AD = "placeholder_ad"

    /** The full-screen ads waiting for their [PlaceholderAdActivity], by the id in its intent. */
    private val fullScreenAds = HashMap<Int, FullScreen>()
    private var lastId = 0

    /**
     * A full-screen ad (interstitial, reward video) that [PlaceholderAdActivity] shows over the app, as
     * a real SDK does: [onShow] once it is on screen, [onClose] on its button, [onClick] on the box.
     */
    class FullScreen(
        val label: String, val closeText: String,
        val onShow: () -> Unit, val onClose: () -> Unit, val onClick: () -> Unit
    ) {
        internal var id = 0
        internal var activity: Activity? = null

        /** Closes the ad's activity (or keeps it from coming up); the page under it resumes. */
        fun finish() {
            fullScreenAds.remove(id)
            activity?.finish()
            activity = null
        }
    }

    /** Starts [ad]'s activity over [activity]; false when the activity is gone. */
    fun showFullScreen(activity: Activity, ad: FullScreen): Boolean {
        if (activity.isFinishing) return false
        ad.id = ++lastId
        fullScreenAds[ad.id] = ad
        activity.startActivity(Intent(activity, PlaceholderAdActivity::class.java).putExtra(EXTRA_AD, ad.id))
        return true
    }

    internal fun takeFullScreen(id: Int): FullScreen? = fullScreenAds.remove(id)

    fun remove(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
