/*
 * Runs the treasure reward flow: it requests an award from the server, and only when the reply
 * parses into AwardDialogBean does it load a reward video tagged with the award's extra value. The
 * ad callbacks report each stage to AdSdkReporter and forward the reward signature to the server.
 * On close, the helper either refreshes the balance (after successful verification) or shows an
 * error toast. TreasureManager's short timer restarts after a close, an ad error or an unparsable
 * award reply, and RewardVideoListener hears about start, show, close and failure.
 */
package app.reward

import android.app.Activity
import app.adloader.RewardVideoLoader
import app.ads.hometab.TreasureManager
import app.ads.report.AdEventType
import app.ads.report.AdSdkReporter
import app.ads2.BaseAdListener
import app.adsdk.AdPlatform
import app.adsdk.AdPosition
import app.adsdk.AdRequestConfig
import app.http.AppRequest
import app.lib.base.bus.RxBus
import app.network.json.GsonHelper
import core.base.http.BaseRequest
import app.util.getStringRes
import app.util.showToast
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.google.gson.reflect.TypeToken
import com.jiuluo.newinfo.R
import com.yunyuan.baselib.http2.model.BaseResponse

/**
 * pageId and positionId are attached to every treasure ad event; with a null listener the UI
 * callbacks are simply skipped.
 */
class RewardVideoHelper(
    val context: Activity,
    val pageId: Int,
    val positionId: Int,
    val listener: RewardVideoListener?
) {

    interface RewardVideoListener {
        fun onVideoStart()
        fun onAdShown()
        fun onAdClosed()
        fun onAdFailed(msg: String)
    }

    fun requestTreasureAward() {
        // onVideoStart fires before the network call, so it always precedes any later failure or
        // show callback.
        listener?.onVideoStart()
        val params = mapOf("type" to "treasure")
        AppRequest.INSTANCE.walletAward(params, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                // A null response or a failed conversion both land in the else branch below.
                val bean = response?.convert<AwardDialogBean>(object : TypeToken<AwardDialogBean>() {}.type)
                if (bean != null) {
                    // The award's extra value becomes the eventId that ties together the video
                    // request, the reward report and the balance refresh.
                    startRewardVideo(bean.extra)
                } else {
                    TreasureManager.startShortTimer()
                    listener?.onAdFailed("")
                }
            }

            override fun onFailure(code: Int, desc: String?) {
                // Unlike an unparsable reply, a failed award request does not restart the treasure
                // timer.
                listener?.onAdFailed(desc ?: "")
            }
        })
    }

    private fun startRewardVideo(eventId: String) {
        val rewardVideoLoader = RewardVideoLoader()
        // REQUEST is reported with AdPlatform.NULL because no ad network has been chosen yet.
        AdSdkReporter.sendTreasureAdEvent(
            AdPlatform.NULL,
            AdPosition.REWARDVIDEOAD,
            AdEventType.REQUEST,
            pageId,
            positionId
        )
        val configBuilder = AdRequestConfig.Builder()
        configBuilder.setExtra(eventId)
        // The ad id and report type are fixed for this flow, while setExtra carries the eventId
        // into the request config.
        configBuilder.setAdId("10029rewardVideoDP")
        configBuilder.setAdTypeForReport(AdPosition.REWARDVIDEOAD)
        configBuilder.setListener(object : BaseAdListener(AdPosition.REWARDVIDEOAD) {
            // Set only by onRewardVerify and read in onAdClose, so a close that happens before
            // verification counts as unrewarded.
            private var rewarded = false
            override fun onAdShow(type: AdPlatform?) {
                // Showing the ad resets TreasureManager before the listener is notified and SHOW
                // is reported.
                TreasureManager.reset()
                listener?.onAdShown()
                AdSdkReporter.sendTreasureAdEvent(
                    type,
                    AdPosition.REWARDVIDEOAD,
                    AdEventType.SHOW,
                    pageId,
                    positionId
                )
                super.onAdShow(type)
            }

            override fun onAdClose(type: AdPlatform?, isSkip: Boolean) {
                super.onAdClose(type, isSkip)
                // A close is reported with the same SKIPCLICK event type that onAdSkip sends.
                AdSdkReporter.sendTreasureAdEvent(
                    type,
                    AdPosition.REWARDVIDEOAD,
                    AdEventType.SKIPCLICK,
                    pageId,
                    positionId
                )
                if (rewarded) {
                    refreshBalance(eventId)
                    // After a verified reward, the balance refresh and the config reload both
                    // start, and the short timer restarts only once loadConfig invokes this
                    // callback.
                    TreasureManager.loadConfig(fun() {
                        TreasureManager.startShortTimer()
                    })
                } else {
                    // Without verification, the user gets the verify-error toast and the timer
                    // restarts right away.
                    showToast(
                        getStringRes(R.string.withdraw_video_award_verify_error, context),
                        context
                    )
                    TreasureManager.startShortTimer()
                }
                // onAdClosed fires on both branches, after the refresh or timer work has been
                // started.
                listener?.onAdClosed()
            }

            override fun onRewardReport(type: AdPlatform?, adId: String?) {
                super.onRewardReport(type, adId)
                // A null platform or ad id is forwarded as an empty string, and the ad id travels
                // as the sign argument.
                forwardReport(eventId, type?.name ?: "", adId ?: "")
            }

            override fun onAdError(type: AdPlatform?, adId: String?, code: String?, msg: String?, isTimeout: Boolean) {
                super.onAdError(type, adId, code, msg, isTimeout)
                // An ad error toasts, reports ERROR with the SDK message, passes msg (or an empty
                // string) to the listener, and then restarts the timer.
                showToast(
                    getStringRes(R.string.withdraw_video_award_error, context),
                    context
                )
                AdSdkReporter.sendTreasureAdEvent(
                    type,
                    AdPosition.REWARDVIDEOAD,
                    AdEventType.ERROR,
                    pageId,
                    positionId,
                    msg
                )
                listener?.onAdFailed(msg ?: "")
                TreasureManager.startShortTimer()
            }

            override fun onAdSkip(type: AdPlatform?) {
                super.onAdSkip(type)
                AdSdkReporter.sendTreasureAdEvent(
                    type,
                    AdPosition.REWARDVIDEOAD,
                    AdEventType.SKIPCLICK,
                    pageId,
                    positionId
                )
            }

            override fun onAdClick(type: AdPlatform?) {
                super.onAdClick(type)
                AdSdkReporter.sendTreasureAdEvent(
                    type,
                    AdPosition.REWARDVIDEOAD,
                    AdEventType.CLICK,
                    pageId,
                    positionId
                )
            }

            override fun onRewardVerify(isRewardSuccess: Boolean) {
                super.onRewardVerify(isRewardSuccess)
                // Each call overwrites the flag, so the last verification result before close
                // decides the outcome.
                rewarded = isRewardSuccess
            }
        })
        rewardVideoLoader.load(context, configBuilder.build())
    }

    /**
     * Extracts the user object from the response as JSON and parses it with GsonHelper. A parsable
     * bean is posted on RxBus as UpUserMoney with the value 600, while a null bean is dropped
     * silently and a failure shows the server description as a toast.
     */
    private fun refreshBalance(eventId: String) {
        AppRequest.INSTANCE.userBalanceRefresh(eventId, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {
                val json = response?.toJsonValue("user")
                val type = object : TypeToken<UserBalanceBean>() {}.type
                val bean = GsonHelper.fromJson<UserBalanceBean>(json, type)
                if (bean != null) {
                    RxBus.getInstance().post(UpUserMoney(600, bean))
                }
            }

            override fun onFailure(code: Int, desc: String?) {
                showToast(desc, context)
            }
        })
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
     * surfaced.
     */
    private fun forwardReport(eventId: String, awardType: String, sign: String) {
        AppRequest.INSTANCE.forwardReportAward(eventId, awardType, sign, object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) {}
            override fun onFailure(code: Int, desc: String?) {}
        })
    }
}
