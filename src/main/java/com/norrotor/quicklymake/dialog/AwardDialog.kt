/*
 * Keeps at most one reward dialog tracked in the companion's showing field, and lets each dialog
 * report a result at most once through its finished flag. showDialog closes any earlier dialog
 * before building a new one, and the constructor wires the views and reports the show. The button
 * goes straight to collect, or first runs playRewardVideo, whose ad callbacks end in collect or
 * close. Both collect and close clear showing and dismiss through closeDialog before the listener
 * hears anything.
 */
package com.norrotor.quicklymake.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.adloader.RewardVideoLoader
import app.ads.report.ActionReporter
import app.ads2.BaseAdListener
import app.ads2.UserManager
import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import app.http.AppRequest
import app.network.json.GsonHelper
import app.util.getStringRes
import app.util.showToast
import com.google.gson.reflect.TypeToken
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest

/**
 * Reward dialog of the video tab (big red packet) and the task tab (claimed task). It shows the
 * reward score and one button. A "video" button plays a reward video first; either button then
 * collects the award through user/balanceRefresh(extra) and reports onAwardResult(0, balance).
 * Closing reports onDismiss() and onAwardResult(-1, null).
 */
class AwardDialog private constructor(
    private val activity: Activity,
    private val bean: AwardDialogBean,
    private val listener: OnAwardListener?,
    private val source: String,
    private val taskTitle: String?
) : Dialog(activity, R.style.TabDialogStyle) {

    interface OnAwardListener {
        fun onDismiss()
        fun onAwardResult(code: Int, userBalanceBean: UserBalanceBean?)
    }

    companion object {
        /**
         * The dialog on screen, or null. It is cleared by dismiss(), and by closeDialog() only
         * while it still points at that same dialog.
         */
        private var showing: AwardDialog? = null

        /** Shows the dialog while [owner] is added; any dialog already showing is closed first. */
        fun showDialog(
            activity: FragmentActivity?,
            bean: AwardDialogBean,
            listener: OnAwardListener?,
            owner: Fragment,
            source: String,
            taskTitle: String? = null
        ) {
            // In these cases no dialog is built and the listener gets no callback at all.
            if (activity == null || activity.isFinishing || !owner.isAdded) return
            // Closes the previous dialog silently: its finished flag stays false and its listener
            // gets no result.
            dismiss()
            val dialog = AwardDialog(activity, bean, listener, source, taskTitle)
            showing = dialog
            dialog.show()
        }

        /** Closes the showing dialog without any callback. */
        fun dismiss() {
            showing?.let {
                showing = null
                if (it.isShowing) it.dismiss()
            }
        }
    }

    /** true once the result went to the listener, so close and collect never both report */
    private var finished = false

    init {
        // Inflated against a parent so the layout's 280dp width survives into the window.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_award, FrameLayout(activity), false)
        setContentView(view, view.layoutParams)
        // Not cancelable, so the back key does not close it. It ends through the close view,
        // collect, or the companion's dismiss.
        setCancelable(false)
        view.findViewById<TextView>(R.id.tv_award_title).text =
            taskTitle ?: getStringRes(R.string.award_dialog_title, activity)
        view.findViewById<TextView>(R.id.tv_award_score).text =
            String.format(getStringRes(R.string.award_dialog_score, activity), bean.reward.score)
        val button = view.findViewById<TextView>(R.id.tv_award_button)
        button.text = bean.button.text
        button.setOnClickListener {
            // The second argument is 1 when the button triggers a video and 0 otherwise.
            ActionReporter.reportRewardClick(source, if (bean.button.isTriggerVideo()) 1 else 0, UserManager.getUserId())
            if (bean.button.isTriggerVideo()) {
                playRewardVideo()
            } else {
                collect()
            }
        }
        view.findViewById<TextView>(R.id.tv_award_close).setOnClickListener { close() }
        ActionReporter.reportRewardShow(source, UserManager.getUserId())
    }

    private fun close() {
        // The flag makes a second close, or a close after collect, do nothing.
        if (finished) return
        finished = true
        closeDialog()
        listener?.onDismiss()
        listener?.onAwardResult(-1, null)
    }

    private fun closeDialog() {
        // Identity check, so a newer dialog shown in the meantime stays in showing.
        if (showing === this) showing = null
        if (isShowing) dismiss()
    }

    private fun playRewardVideo() {
        val eventId = bean.extra
        val config = AdRequestConfig.Builder()
            .setExtra(eventId)
            .setAdId("10029rewardVideoDP")
            .setAdType(AdPosition.REWARDVIDEOAD)
            .setListener(object : BaseAdListener(AdPosition.REWARDVIDEOAD) {
                // Set by onRewardVerify and read when the ad closes. If verification never arrives
                // it stays false, which takes the close path.
                private var rewarded = false

                override fun onRewardVerify(isRewardSuccess: Boolean) {
                    super.onRewardVerify(isRewardSuccess)
                    rewarded = isRewardSuccess
                }

                override fun onRewardReport(source: AdPlatform?, adId: String?) {
                    super.onRewardReport(source, adId)
                    // A missing platform or ad ID is sent as an empty string. Both outcomes of
                    // this report are ignored, so collection never waits on it.
                    AppRequest.INSTANCE.forwardReportAward(eventId, source?.name ?: "", adId ?: "",
                        object : BaseRequest.Callback() {
                            override fun onSuccess(response: BaseResponse?) {}
                            override fun onFailure(code: Int, msg: String?) {}
                        })
                }

                override fun onAdClose(source: AdPlatform?, isSkip: Boolean) {
                    super.onAdClose(source, isSkip)
                    // For example, a verified reward followed by a skip still collects, since
                    // isSkip is not checked. An unverified close shows the verify-error toast and
                    // settles with -1.
                    if (rewarded) {
                        collect()
                    } else {
                        showToast(getStringRes(R.string.withdraw_video_award_verify_error, activity), activity)
                        close()
                    }
                }

                override fun onAdError(source: AdPlatform?, adId: String?, code: String?, msg: String?, isTimeout: Boolean) {
                    super.onAdError(source, adId, code, msg, isTimeout)
                    showToast(getStringRes(R.string.withdraw_video_award_error, activity), activity)
                    // After a load or play error, the award is given up with -1 and not retried.
                    close()
                }
            })
            .build()
        RewardVideoLoader().load(activity, config)
    }

    /** Collects the award of [AwardDialogBean.extra] and reports the new balance. */
    private fun collect() {
        // finished is set before the request, so a later close or a repeated ad callback cannot
        // report a second result.
        if (finished) return
        finished = true
        closeDialog()
        AppRequest.INSTANCE.userBalanceRefresh(bean.extra, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                // The new balance is parsed from the user value of the response and passed on with
                // code 0.
                val balance = GsonHelper.fromJson<UserBalanceBean>(
                    response?.toJsonValue("user"), object : TypeToken<UserBalanceBean>() {}.type
                )
                listener?.onAwardResult(0, balance)
            }

            override fun onFailure(code: Int, msg: String?) {
                // Failure here reports -1 without onDismiss, unlike close.
                showToast(msg, activity)
                listener?.onAwardResult(-1, null)
            }
        })
    }
}
