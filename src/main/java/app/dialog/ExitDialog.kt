/*
 * Shows a full-screen exit prompt over a blurred view of the host activity and loads a native ad
 * into its ad container. Tapping the blurred backdrop or Continue only dismisses. Exit dismisses
 * and then calls ExitListener.onConfirm, which leaves the actual exit to the caller. Continue and
 * Exit each report a tracking event before dismissing, but the backdrop does not. Ad callbacks go
 * to ExitAdListener, which lets BaseAdListener handle them first and then reports show, click,
 * close and error events to AdSdkReporter.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.ads2.BaseAdListener
import app.ads.report.ActionReporter
import app.ads.report.AdEventType
import app.ads.report.AdSdkReporter
import app.analytics.events.ReportEvent
import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import com.norrotor.quicklymake.databinding.DialogExitBinding
import com.jiuluo.newinfo.R
import core.ads.load.AdLoader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

class ExitDialog(private val activity: Activity, val listener: ExitListener) : Dialog(activity, R.style.AlertDialogStyle) {
    private lateinit var binding: DialogExitBinding
    /**
     * Root view of the host activity's window, read in onCreate. It is null when the activity has
     * no window, and it is the source that the blur view draws from.
     */
    private var decorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogExitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        decorView = activity.window?.decorView
        // Widening the dialog window to MATCH_PARENT on both axes lets the blur backdrop span the
        // whole screen.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding.run {
            blurView.setOnClickListener(::onCancelClick)
            blurView.setBlurredView(decorView, Color.WHITE)
            exitTv.setOnClickListener(::onExitClick)
            continueTv.setOnClickListener(::onContinueClick)
            loadNativeAd()
        }
    }

    private fun onContinueClick(v: View) {
        ActionReporter.reportEvent(ReportEvent.V_EXIT_DIALOG_CONTINUE_CLICK)
        dismiss()
    }

    private fun onExitClick(v: View) {
        ActionReporter.reportEvent(ReportEvent.V_EXIT_DIALOG_EXIT_CLICK)
        dismiss()
        // onConfirm runs after dismiss, so the listener acts while the dialog is already closing.
        listener.onConfirm()
    }

    private fun onCancelClick(v: View?) {
        dismiss()
    }


    private fun loadNativeAd() {
        // Example for the width: a 1080 px wide screen at density 3.0 gives 360 from px2dp, so the
        // requested ad width is 300 dp.
        AdLoader().load(activity, null,
            AdRequestConfig.Builder().run {
                setContainer(binding.adContainer)
                // ad width in dp: screen width converted to dp, minus 60
                setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()) - 60)
                setAdId("YOUR_AD_UNIT_ID")
                setAdType(AdPosition.NATIVE)
                setListener(ExitAdListener(AdPosition.NATIVE))
                build()
            }
        )
    }


    interface ExitListener { fun onConfirm() }

    /**
     * Every report uses AdPosition.NATIVE and a count of 1, whatever type is given to the
     * constructor. A close is reported as SKIPCLICK.
     */
    class ExitAdListener(type: AdPosition): BaseAdListener(type) {

        override fun onAdError(adInfo: AdPlatform?, adId: String?, code: String?, msg: String?, isTimeout: Boolean) {
            super.onAdError(adInfo, adId, code, msg, isTimeout)
            AdSdkReporter.sendMainAdEvent(adInfo, AdPosition.NATIVE, AdEventType.ERROR, 1, msg)
        }

        override fun onAdClose(adInfo: AdPlatform?, skipped: Boolean) {
            super.onAdClose(adInfo, skipped)
            AdSdkReporter.sendMainAdEvent(adInfo, AdPosition.NATIVE, AdEventType.SKIPCLICK, 1)
        }

        override fun onAdShow(adInfo: AdPlatform?) {
            super.onAdShow(adInfo)
            AdSdkReporter.sendMainAdEvent(adInfo, AdPosition.NATIVE, AdEventType.SHOW, 1)
        }

        override fun onAdRender(view: View?, adInfo: AdPlatform?, extra: String?) {
            super.onAdRender(view, adInfo, extra)
        }

        override fun onAdClick(adInfo: AdPlatform?) {
            super.onAdClick(adInfo)
            AdSdkReporter.sendMainAdEvent(adInfo, AdPosition.NATIVE, AdEventType.CLICK, 1)
        }
    }
}
