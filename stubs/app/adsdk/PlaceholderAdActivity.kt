// Stand-in for the ad SDK's full-screen ad activity, declared in the app manifest the way an SDK's own
// manifest declares it: shows a placeholder interstitial or reward video over the app, so the page under
// it is paused until the ad closes. No real ad is loaded.
package app.adsdk

import android.app.Activity
import android.os.Bundle

class PlaceholderAdActivity : Activity() {
    private var ad: PlaceholderAd.FullScreen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // an ad closed before its activity came up is not shown
        val ad = PlaceholderAd.takeFullScreen(intent.getIntExtra(PlaceholderAd.EXTRA_AD, 0)) ?: return finish()
        this.ad = ad
        ad.activity = this
        setContentView(PlaceholderAd.view(this, ad.label, ad.closeText, ad.onClose, ad.onClick))
        ad.onShow()
    }

    /** Back closes the ad as its button does, so the ad still reports its close. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        ad?.onClose?.invoke() ?: super.onBackPressed()
    }
}
