// Stand-in for the ad SDK's listener base class: every callback is open and does nothing by default.
package app.adsdk

import android.view.View

abstract class AdListener {
    /** The SDK starts a request for the ad unit [adId]. */
    open fun onAdStart(adId: String) {}

    /** The request round ended; [source] is the serving network, [position] the placement name. */
    open fun onFinish(success: Boolean, adId: String, source: String, position: String?) {}
    open fun onAdShow(source: AdPlatform?) {}
    open fun onAdClick(source: AdPlatform?) {}
    open fun onAdSkip(source: AdPlatform?) {}
    open fun onAdClose(source: AdPlatform?, isSkip: Boolean) {}
    open fun onAdError(source: AdPlatform?, adId: String?, code: String?, msg: String?, isTimeout: Boolean) {}
    open fun onAdRender(view: View?, source: AdPlatform?, extra: String?) {}
    open fun onRewardReport(source: AdPlatform?, adId: String?) {}
    open fun onRewardVerify(isRewardSuccess: Boolean) {}
}
