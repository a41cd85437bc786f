/*
 * Hosts a video tab that loads a player into the layout, shows the user's balance and treasure,
 * and runs a circular-progress reward loop around playback. The presenter's home config reaches
 * upVideoHomeConfigSuccess, which caches awardBean and calls showAwardCircle. In normal mode the
 * ring fills only while video plays, and its end requests a circle award whose success re-renders
 * the ring with a reward animation. In big mode the ring waits for a tap or a timeout, and both
 * route through the handler to an award dialog whose result reloads the config. Player state
 * callbacks use awaitingCircle and the cached awardBean to replay a render, and RxBus listeners
 * react to login, balance, tab, treasure and red-bag events.
 */
package com.norrotor.quicklymake.ui.tab

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.VideoAwardBean
import com.norrotor.quicklymake.bean.rxBusBean.NavTabEvent
import com.norrotor.quicklymake.bean.rxBusBean.NavUrlEvent
import com.norrotor.quicklymake.bean.rxBusBean.RedBagGetEvent
import com.norrotor.quicklymake.bean.rxBusBean.TreasureChangedEvent
import com.norrotor.quicklymake.bean.rxBusBean.UpUserMoney
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBalanceBean
import com.norrotor.quicklymake.bean.user.UserBean
import com.norrotor.quicklymake.databinding.FragmentTabVideoBinding
import com.norrotor.quicklymake.dialog.AwardDialog
import com.norrotor.quicklymake.dialog.NewUserRedDialog
import com.norrotor.quicklymake.dialog.YbRewardDialog
import com.norrotor.quicklymake.mvp.presenter.TabVideoPresenter
import com.norrotor.quicklymake.mvp.view.TabVideoIView
import com.norrotor.quicklymake.weigets.CircularProgressView
import com.norrotor.quicklymake.weigets.UserBalanceView
import com.norrotor.quicklymake.weigets.WithdrawPopup
import com.jiuluo.newinfo.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.yunyuan.baselib.base.mvp.BaseMvpFragment
import app.ads.hometab.TreasureManager
import app.ads.report.ActionReporter
import app.ads2.CountdownHelper
import app.ads2.SoundPlayer
import app.ads2.UserManager
import app.video.manager.VideoType
import app.video.manager.BaseVideoManager
import app.video.manager.VideoState
import app.view.loadGif
import app.view.pulse
import app.lib.base.bus.RxBus
import com.blankj.utilcode.util.LogUtils
import app.util.getStringRes
import app.router.RouteNavigator
import app.util.showToast
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The route path is the same string this fragment matches in NavTabEvent, so that tab event
 * refetches the config for this page.
 */
@Route(path = "/quickly/fragemnt/video")
class VideoFragment : BaseMvpFragment<TabVideoIView, TabVideoPresenter, FragmentTabVideoBinding>(),
    TabVideoIView, BaseVideoManager.StateListener, AwardDialog.OnAwardListener, TreasureManager.TreasureListener {
    @JvmField
    @Autowired
    var pageKey: String = VideoType.ks.name

    /**
     * The four what-codes only need to be distinct from each other, because one handler dispatches
     * them by equality.
     */
    private val msgChestTick = 4096
    private val msgAwardCircle = 4097
    private val msgRefresh = 4099

    /** 转圈结束后的领奖消息，点击或超时触发 */
    private val msgCircleTimeout = 4098

    /** 最近一次接口返回的奖励数据 */
    private var awardBean: VideoAwardBean? = null

    /** 引擎未就绪时的超时领奖，页面重新显示后补发一次 */
    private var pendingShow = false

    /** 引擎未就绪未开始转圈，等引擎停止回调后刷新一次 */
    private var awaitingCircle = false

    /**
     * Lazy, so the Handler binds to the looper of the thread that first reads it;
     * removeCallbacksAndMessages(null) in resetViews cancels everything queued here.
     */
    private val handler: Handler by lazy {
        Handler(Handler.Callback { msg: Message ->
            if (msg.what == msgAwardCircle) {
                // When the red-packet GIF ends, the static icon is restored so that the ring shows
                // its idle image again.
                val callback: Animatable2Compat.AnimationCallback =
                    object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            context?.let {
                                binding?.progressRed?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        it, R.drawable.ic_circle_award_red
                                    )
                                )
                            }
                        }
                    }
                // obtainMessage(what, obj) boxes the Int reward into obj, so this check passes
                // only for renders made with msg = true. For example, a reward of 30 is formatted
                // into the caption, which stays visible for 1480 ms.
                if (msg.obj != null && msg.obj is Int) {
                    binding?.progressRedMoney?.visibility = View.VISIBLE
                    binding?.progressRedMoney?.text = String.format(
                        getStringRes(R.string.video_tab_circle_award, context),
                        msg.obj
                    )
                    handler.postDelayed({
                        binding?.progressRedMoney?.visibility = View.INVISIBLE
                    }, 1480L)
                }
                loadGif(binding?.progressRed, R.drawable.gif_red_get_anim, 1, callback)
                // 转圈发奖音效
                SoundPlayer.playFallingMoney(context)
            } else if (msg.what == msgRefresh) {
                binding?.progressBigRed?.let {
                    it.visibility = View.VISIBLE
                    // The withdraw view is refreshed 19 ms after the big red animation starts, on
                    // the main thread.
                    Observable.timer(19L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { binding?.withdrawLayout?.refresh() }
                    // A new listener is attached each time this message arrives; it hides the
                    // animation view once playback ends.
                    it.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            it.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    it.playAnimation()
                }
            } else if (msg.what == msgChestTick) {
                // 该消息不做处理
            } else if (msg.what == msgCircleTimeout) {
                // arg1 is 1 only for the tap path built in showAwardCircle. The delayed timeout
                // and the replay from onHiddenChanged both carry arg1 0, so they open the dialog
                // only while video is playing.
                if (BaseVideoManager.isPlaying() || msg.arg1 == 1) {
                    // 点击或引擎就绪：取消超时消息并获取领奖弹窗配置
                    handler.removeMessages(msgCircleTimeout)
                    //转盘转完展示奖励弹窗--start
                    presenter.getVideoAwardDialogConfig()
                    //转盘转完展示奖励弹窗--end

                    ActionReporter.reportRedbagBottomClick()

                } else if (!BaseVideoManager.isPlaying() && msg.arg1 == 0) {
                    // Set when the timeout fires with no video playing. onHiddenChanged resends
                    // the message when the tab becomes visible, which either opens the dialog or
                    // sets this flag again.
                    pendingShow = true
                }
            }
            // Returning false lets the Handler also run its own handleMessage for every code.
            false
        })
    }

    /**
     * Plays the treasure-added animation and calls stop on the withdraw view after 19 ms. It is
     * triggered by TreasureChangedEvent for page 1.
     */
    fun playTreasureAnim() {
        binding?.yuanbaoAddAnim?.let {
            it.visibility = View.VISIBLE
            it.playAnimation()
            Observable.timer(19L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { binding?.withdrawLayout?.stop() }
            it.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    it.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    }

    /** 展示领取提现进度红包
     *  @param msg  是否给页面发送动画播放通知
     */
    fun showAwardCircle(
        bean: VideoAwardBean.Circle, reward: Int = 0, msg: Boolean = false
    ) {
        // This flag is cleared on every render and set again only by the not-ready branch below,
        // so onStopOrEnd replays at most the latest pending render.
        awaitingCircle = false
        // Every ring view shares one visibility, so hiding the circle hides the ring, the red icon
        // and the count together.
        val visibility = if (bean.isShowCircle) View.VISIBLE else View.GONE
        binding?.run {
            progress.visibility = visibility
            progressRed.visibility = visibility
            progressText.visibility = visibility
            if (bean.isShowCircle) {
                // In big mode the ring does not fill. It waits for a tap or for autoSeconds to
                // elapse; for example, autoSeconds 5 queues the timeout at 5000 ms.
                if (bean.isBigShown) {
                    //显示点击结束文案
                    progressHintText.visibility = View.VISIBLE
                    progressHintText.text = bean.clickText
                    // The tap sends arg1 1, which the handler treats as ready regardless of
                    // playback state.
                    progress.setOnClickListener {
                        //点击进度界面事件，触发结束转圈
                        handler.sendMessage(
                            handler.obtainMessage(msgCircleTimeout, 1, 0)
                        )
                    }
                    //展示时定时关闭
                    handler.sendEmptyMessageDelayed(msgCircleTimeout, bean.autoSeconds * 1000)

                    //初始化进度条和收益
                    progress.setProgress(100)
                    progress.reset()
                    context?.let {
                        progressRed.clearAnimation()
                        progressRed.setImageDrawable(
                            ContextCompat.getDrawable(
                                it, R.drawable.ic_circle_award_red
                            )
                        )
                    }
                    //播放动画
                    pulse(progressLayout)
                } else {
                    // Normal mode clears the big-mode tap handler, so a tap no longer ends the
                    // circle.
                    progress.setOnClickListener(null)
                    progressHintText.visibility = View.GONE

                    LogUtils.d("endProgress: 转圈开始 —— $pageKey")
                    // 引擎就绪才开始转圈；否则记下，等引擎停止回调（onStopOrEnd）时刷新
                    if (BaseVideoManager.isPlaying()) {
                        // Fills from 0 to 100 using everySeconds. When it ends,
                        // getVideoCircleAward leads to getVideoCircleAwardSuccess, which renders
                        // again and so restarts this cycle.
                        progress.animateProgress(0, 100, bean.everySeconds, object : CircularProgressView.Listener {
                            override fun onProgressEnd() {
                                LogUtils.d("endProgress: 转圈结束")
                                presenter.getVideoCircleAward(bean.extra)
                            }

                            override fun onProgressCancel() {
                            }
                        })
                    } else {
                        // Nothing animates until onStopOrEnd sees this flag and calls
                        // showAwardCircle again with the cached awardBean.
                        awaitingCircle = true
                    }
                }
                // Shows progress as a fraction; for example, molecule 3 and denominator 10 display
                // "3/10".
                progressText.text = bean.molecule.toString() + "/" + bean.denominator
                // Queues the red-packet animation and caption via msgAwardCircle with the reward
                // as the message object.
                if (msg) {
                    handler.sendMessage(
                        handler.obtainMessage(msgAwardCircle, reward)
                    )
                }
            } else {
                progress.reset()
            }
        }
    }

    private var newUserRedDialog: NewUserRedDialog? = null

    /**
     * Treasure may be null, in which case setTreasure receives null instead of a string.
     */
    fun updateBalance(bean: UserBalanceBean) {
        binding?.withdrawLayout?.setBalance(bean.balance.toString())
        binding?.withdrawLayout?.setTreasure(bean.treasure?.toString())
    }

    fun updateUserBalance(bean: UserBean) {
        binding?.withdrawLayout?.setBalance(bean.balance.toString())
        binding?.withdrawLayout?.setTreasure(bean.treasure?.toString())
    }

    /**
     * The cast throws if the withdraw view is missing or uses other layout params; that case is
     * caught and the margin is left unchanged.
     */
    override fun assignViews(view: View) {
        //初始化的时候，添加状态栏高度
        try {
            (binding?.withdrawLayout?.layoutParams as ConstraintLayout.LayoutParams).topMargin += ImmersionBar.getStatusBarHeight(
                this
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // pageKey comes from the route argument and falls back to VideoType.ks.name when none is
        // supplied.
        BaseVideoManager.loadVideo(
            pageKey,
            this,
            R.id.tab_video_layout,
            this
        )
        // The new-user dialog and the home config run on every view creation and again after each
        // login event.
        showNewUserRedDialog()
        //获取视频播放页基本信息，用于展示余额和下一个转盘时长
        presenter.getVideoHomeConfig()

        TreasureManager.loadConfig { }
        // Registers for chest countdown callbacks; onDestroyView removes it before the view is
        // torn down.
        TreasureManager.addListener(this)
    }

    /**
     * The ring resumes with playback. A render parked in awaitingCircle is replayed only while the
     * ring is idle, so a running ring is not restarted.
     */
    override fun onStartOrResume(state: VideoState) {
        binding?.progress?.start()
        // A circle parked while no video played (awaitingCircle) starts now that one plays.
        if (awaitingCircle && binding?.progress?.isIdle() == true) {
            awardBean?.circle?.let { showAwardCircle(it) }
        }
    }

    /**
     * The ring pauses with playback. A re-render here while still not playing takes the not-ready
     * branch and parks again via awaitingCircle.
     */
    override fun onStopOrEnd(state: VideoState) {
        binding?.progress?.stop()
        if (awaitingCircle || binding?.progress?.isIdle() == false) {
            awardBean?.circle?.let { showAwardCircle(it) }
        }
    }

    /**
     * Pushes the chest countdown to its timer view and resets the view once the count reaches zero
     * or below.
     */
    override fun onLongCountdown(seconds: Int) {
        binding?.chestTimer?.setRemaining(seconds)
        if (seconds <= 0) {
            binding?.chestTimer?.reset()
        }
    }

    override fun onShortCountdown(seconds: Int) {
    }

    override fun onFinished() {
        binding?.chestTimer?.reset()
    }

    /**
     * Clears isShowBig on the cached circle, so a later replay from awardBean reads the updated
     * value.
     */
    override fun onDismiss() {
        awardBean?.circle?.isShowBig = 0
    }

    override fun getAwardDialogConfigError(code: Int, msg: String?) {
        showToast(msg, context)
    }

    /**
     * Opens the award dialog from a big-mode tap or timeout; this fragment is passed as the award
     * listener.
     */
    override fun getAwardDialogConfigSuccess(bean: AwardDialogBean) {
        // This stops the pulse that pulse() started on progressLayout in big mode.
        AwardDialog.showDialog(activity, bean, this, this,"VIDEO")
        binding?.progressLayout?.clearAnimation()
    }

    override fun getVideoCircleAwardError(code: Int, msg: String?) {
        msg?.let { showToast(it, context) }
    }

    /**
     * Posts type 100 so that other listeners update. This fragment's own UpUserMoney listener
     * skips type 100 because the balance was just set here.
     */
    override fun getVideoCircleAwardSuccess(bean: VideoAwardBean) {
        awardBean = bean
        updateBalance(bean.user)
        RxBus.getInstance()
            .post(UpUserMoney(100, bean.user))
        showAwardCircle(bean.circle, bean.reward, true)
    }

    override fun upVideoHomeConfigError(code: Int, msg: String?) {
        msg?.let { showToast(it, context) }
    }

    override fun upVideoHomeConfigSuccess(bean: VideoAwardBean) {
        awardBean = bean
        //历史信息展示
        updateBalance(bean.user)
        showAwardCircle(bean.circle)
    }

    /**
     * The same isShowBig clear as onDismiss. Any code other than -1 also plays the refresh
     * animation, and the home config is always reloaded to render the next circle.
     */
    override fun onAwardResult(code: Int, bean: UserBalanceBean?) {
        awardBean?.circle?.isShowBig = 0
        bean?.let { updateBalance(it) }
        if (code != -1) {
            handler.sendEmptyMessage(msgRefresh)
        }
        //刷新首页，最新的信息
        presenter.getVideoHomeConfig()
    }

    /**
     * 重置转圈相关视图并关闭弹窗
     */
    fun resetViews() {
        // A null token removes every pending message and posted runnable, including the big-mode
        // timeout and the caption hider.
        handler.removeCallbacksAndMessages(null)
        binding?.progress?.reset()
        binding?.progress?.visibility = View.GONE
        binding?.progressHintText?.visibility = View.GONE
        binding?.progressRed?.visibility = View.GONE
        binding?.progressText?.visibility = View.GONE
        binding?.progressBigRed?.visibility = View.GONE

        newUserRedDialog?.dismiss()
        AwardDialog.dismiss()
    }

    /**
     * The player is told about visibility first. A timeout deferred while hidden or not playing is
     * replayed once on show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        BaseVideoManager.notifyHidden(hidden)
        if (pendingShow && !hidden) {
            pendingShow = false
            handler.sendEmptyMessage(msgCircleTimeout)
        }
    }

    override fun registerEvents() {
        // With a chest box present, an active long countdown and at least one chance, the reward
        // dialog opens instead of navigating. Every other case, including no box, posts the
        // withdraw route.
        binding?.withdrawLayout?.setOnWithDrawListener(object : UserBalanceView.OnWithDrawListener {
            override fun onWithDrawClick() {
                ActionReporter.reportTreasureWithdrawalClick(1, 0, 2)
                val bean = TreasureManager.getBox()
                if (bean != null) {
                    if (TreasureManager.isLongCountdownActive() && bean.chance > 0) {
                        //有机会时展示 YbRewardDialog
                        YbRewardDialog.create(1).show(
                            childFragmentManager, "YbRewardDialog"
                        )
                    } else {
                        //直接提现
                        RxBus.getInstance()
                            .post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                    }
                } else {
                    //兜底直接提现
                    RxBus.getInstance()
                        .post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                }
            }

            override fun onRightClick() {
                RxBus.getInstance().post(NavUrlEvent("/quickly/fragemnt/withdraw"))
                ActionReporter.reportWithdrawalRightClick("VIDEO")
            }
        })

        // Login clears all ring state and dialogs before reloading, so no timeout from the
        // previous user fires.
        addRxBusListener(LoginBean::class.java) {
            resetViews()
            //显示信息
            updateUserBalance(it.user)
            //获取视频播放页基本信息，用于展示余额和下一个转盘时长
            presenter.getVideoHomeConfig()
            //新用户奖励
            showNewUserRedDialog()
            TreasureManager.loadConfig { }
        }
        addRxBusListener(UpUserMoney::class.java) {
            if (it.type != 100) {
                updateBalance(it.user)
            }
        }

        // A tab switch reloads the config only when the ring is not running, so an in-progress
        // fill is not reset.
        addRxBusListener(NavTabEvent::class.java) {
            if (it.url.equals("/quickly/fragemnt/video")) {
                if (binding?.progress?.isRunning() != true) {
                    presenter.getVideoHomeConfig()
                }
            }
        }
        addRxBusListener(TreasureChangedEvent::class.java) {
            if (1 == it.page) {
                playTreasureAnim()
            }
        }
        addRxBusListener(RedBagGetEvent::class.java) {
            showWithdrawalTips()
        }
        // 宝箱点击，1 秒内防重复点击
        binding?.chestTimer?.let {
            // lastClickTime lives in this listener object; for example, clicks at 0 ms and 700 ms
            // open one dialog, and a click at 1200 ms opens another.
            it.setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L

                override fun onClick(v: View?) {
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime < 1000L) {
                        return
                    }
                    lastClickTime = now
                    YbRewardDialog.create(1).show(childFragmentManager, "YbRewardDialog")
                }
            })
        }
    }

    /**
     * Anchors a click-through popup below the withdraw view and dismisses it after 2000 ms. If the
     * view is missing or building fails, popup stays null and the dismiss does nothing.
     */
    override fun showWithdrawalTips() {
        var popup: BasePopupView? = null
        val hostActivity = activity ?: return
        binding?.withdrawLayout?.let { balanceView ->
            try {
                val location = IntArray(2)
                balanceView.getLocationInWindow(location)
                // location[1] is the view's top in window coordinates. Adding its height gives the
                // bottom edge, and 12dp is added beneath that.
                val withdrawalViewY = location[1] + balanceView.height + SizeUtils.dp2px(12f)
                val builder = XPopup.Builder(hostActivity)
                builder.isClickThrough(true)
                builder.isCenterHorizontal(true)
                // For example, a top of 100 px, a height of 80 px and 12dp = 36 px at density 3
                // give an offset of 216 px.
                builder.offsetY(withdrawalViewY)
                val withdrawPopup = WithdrawPopup(hostActivity)
                builder.asCustom(withdrawPopup)
                popup = withdrawPopup
                withdrawPopup.show()
            } catch (e: Exception) {
                //无所谓
            }
        }
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .compose(CountdownHelper.schedulerTransformer())
            .subscribe {
                popup?.dismiss()
            }
    }

    /**
     * 查看新人红包
     */
    private fun showNewUserRedDialog() {
        // A null user or any value other than 1 skips the dialog, and so does an empty or null
        // reward amount.
        val isReward = UserManager.getUser()?.isReward
        if (isReward != 1) {
            return
        }
        if (context == null) {
            return
        }
        val rewardInfo = UserManager.getRewardInfo()
        val money = rewardInfo?.reward
        if (!TextUtils.isEmpty(money)) {
            val rewardMoney = money ?: ""
            // The dialog is kept in the field so that resetViews can dismiss it; its callback
            // passes the amount to the new-red route.
            newUserRedDialog = NewUserRedDialog.create(this) {
                openNewUserRed(rewardMoney, it)
            }
        }
    }

    private fun openNewUserRed(money: String, view: View) {
        //跳转新人红包详细页
        RouteNavigator.navigateTo("/quickly/user/newred") {
            it.withString("money", money)
        }
    }

    /**
     * The treasure listener is dropped before teardown, and resetViews then cancels the handler
     * queue and dismisses the dialogs.
     */
    override fun onDestroyView() {
        TreasureManager.removeListener(this)
        super.onDestroyView()
        resetViews()
    }

    override fun getLayoutBind(viewGroup: ViewGroup?): FragmentTabVideoBinding {
        return FragmentTabVideoBinding.inflate(layoutInflater)
    }
}
