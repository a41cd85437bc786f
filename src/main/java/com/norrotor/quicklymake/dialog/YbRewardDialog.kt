/*
 * Shows a treasure box dialog as a DialogFragment whose only state is the type argument. create
 * stores type in the arguments, and onCreate sets the style. onStart sizes the window, and
 * onViewCreated fills the chance text, wires the buttons and reports the show. playTreasureVideo
 * subscribes for the reward event before starting the video request, then closes the dialog at
 * once.
 */
package com.norrotor.quicklymake.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ads.hometab.TreasureManager
import app.ads.report.ActionReporter
import app.lib.base.bus.RxBus
import app.reward.RewardVideoHelper
import app.util.getStringRes
import app.util.showToast
import com.jiuluo.newinfo.R
import com.norrotor.quicklymake.bean.rxBusBean.NavUrlEvent
import com.norrotor.quicklymake.bean.rxBusBean.TreasureChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import java.util.concurrent.TimeUnit

/**
 * Treasure box dialog. type is the page (1 video, 2 task). Shows the box's chances left; its
 * action plays the treasure reward video (RewardVideoHelper) and, once that reward reaches the
 * balance (UpUserMoney 600), posts TreasureChangedEvent(type). The second button opens withdraw.
 */
class YbRewardDialog : DialogFragment() {

    companion object {
        private const val KEY_TYPE = "type"

        fun create(type: Int): YbRewardDialog {
            val dialog = YbRewardDialog()
            dialog.arguments = Bundle().apply { putInt(KEY_TYPE, type) }
            return dialog
        }
    }

    /**
     * Read from the arguments on every access, so it survives re-creation; missing arguments give
     * 1.
     */
    private val type: Int
        get() = arguments?.getInt(KEY_TYPE, 1) ?: 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.TabDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_yb_reward, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window wraps its content, so it gets the layout's 280dp width here.
        dialog?.window?.setLayout((280 * resources.displayMetrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chance = TreasureManager.getBox()?.chance ?: 0
        view.findViewById<TextView>(R.id.tv_yb_chance).text =
            String.format(getStringRes(R.string.yb_reward_chance, context), chance)
        val videoButton = view.findViewById<TextView>(R.id.tv_yb_video)
        // With no box or zero chances left, the video button is disabled. For example, chance 0
        // shows 0 and taps do nothing.
        videoButton.isEnabled = chance > 0
        videoButton.setOnClickListener { playTreasureVideo() }
        view.findViewById<TextView>(R.id.tv_yb_go).setOnClickListener {
            ActionReporter.reportTreasureWithdrawalClick(type, 3, 2)
            RxBus.getInstance().post(NavUrlEvent("/quickly/fragemnt/withdraw"))
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.tv_yb_close).setOnClickListener { dismissAllowingStateLoss() }
        ActionReporter.reportTreasureWithdrawalClick(type, 1, 1)
    }

    private fun playTreasureVideo() {
        // Returns without reporting if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        // type is read once into page, so the report, the event subscription and the helper all
        // use the same value.
        val page = type
        ActionReporter.reportTreasureWithdrawalClick(page, 2, 2)
        // The treasure reward lands as UpUserMoney(600) after the video; that marks the reward.
        RxBus.getInstance().toObservable(UpUserMoney::class.java)
            .filter { it.type == 600 }
            .take(1)
            .timeout(10, TimeUnit.MINUTES)
            .subscribe({ RxBus.getInstance().post(TreasureChangedEvent(page)) }, { })
        // The subscription stays alive after this dialog closes. At most one event of type 600
        // triggers TreasureChangedEvent, and after ten minutes without one, the empty handler
        // absorbs the timeout error.
        RewardVideoHelper(activity, page, 2, object : RewardVideoHelper.RewardVideoListener {
            override fun onVideoStart() {}
            override fun onAdShown() {}
            override fun onAdClosed() {}
            override fun onAdFailed(msg: String) {
                showToast(msg, activity)
            }
        }).requestTreasureAward()
        // Closes without waiting for the video; the outcome arrives only through the RxBus
        // subscription and the helper's listener.
        dismissAllowingStateLoss()
    }
}
