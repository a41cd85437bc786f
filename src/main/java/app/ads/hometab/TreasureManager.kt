/*
 * Runs a treasure-box countdown that alternates between a short interval and a long one, using a
 * config fetched from the server. loadConfig requests the config. On success, ConfigCallback
 * stores it, starts the short timer if neither timer is running, runs the caller's callback and
 * posts a TreasureConfigEvent. Each tick updates the public remaining counters and the active
 * flags, then forwards the value to every registered listener. When one countdown reaches zero,
 * the other starts. Both timers read the shared stored config and check the live enabled switch
 * before starting.
 */
package app.ads.hometab

import app.ads2.CountdownHelper
import app.ads2.UserManager
import app.http.AppRequest
import app.lib.base.bus.RxBus
import core.base.http.BaseRequest
import com.norrotor.quicklymake.bean.TreasureBox
import com.norrotor.quicklymake.bean.TreasureConfigBean
import com.norrotor.quicklymake.bean.TreasureConfigData
import com.norrotor.quicklymake.bean.TreasureTaskBean
import com.norrotor.quicklymake.bean.rxBusBean.TreasureConfigEvent
import com.google.gson.reflect.TypeToken
import com.yunyuan.baselib.http2.model.BaseResponse
import io.reactivex.rxjava3.disposables.Disposable

object TreasureManager {
    interface TreasureListener {
        fun onShortCountdown(seconds: Int)
        fun onLongCountdown(seconds: Int)
        fun onFinished()
    }

    /**
     * Failures are ignored, so a failed load leaves the previous config and timers as they were.
     */
    class ConfigCallback(private val callback: (() -> Unit)?) : BaseRequest.Callback() {
        override fun onFailure(code: Int, message: String?) {
        }
        override fun onSuccess(response: BaseResponse?) {
            if (response == null) return
            // If the data converts to null, nothing changes: the config, timers, callback and
            // event are all skipped.
            val data = response.convert(object : TypeToken<TreasureConfigData>() {}.type) as TreasureConfigData?
            if (data != null) {
                setConfig(data.treasure)
                // The first load starts the alternation; a countdown already running is kept.
                if (shortTimer?.isDisposed != false && longTimer?.isDisposed != false) {
                    startShortTimer()
                }
                callback?.invoke()
                RxBus.getInstance().post(TreasureConfigEvent())
            }
        }
    }

    private var config: TreasureConfigBean? = null
    private var shortTimer: Disposable? = null
    private var longTimer: Disposable? = null
    private var shortCountdownActive = false
    private var longCountdownActive = false

    /**
     * Holds Integer.MAX_VALUE until the first tick. After that it keeps the last value delivered,
     * including 0.
     */
    var shortRemaining = Integer.MAX_VALUE
    var longRemaining = Integer.MAX_VALUE

    /**
     * Copy-on-write, so a listener can add or remove listeners while a notification loop is
     * iterating.
     */
    private val listeners = java.util.concurrent.CopyOnWriteArrayList<TreasureListener>()

    /**
     * Read live from UserManager, so a switch set by the config after first use still applies.
     */
    private val enabled: Boolean
        get() = UserManager.isTreasureSwitch()

    fun addListener(listener: TreasureListener) {
        listeners.add(listener)
    }
    fun removeListener(listener: TreasureListener) {
        listeners.remove(listener)
    }

    /**
     * Stops both countdowns and tells listeners they finished. The remaining counters keep their
     * last values, and nothing restarts until startShortTimer is called again.
     */
    fun reset() {
        longTimer?.dispose()
        shortTimer?.dispose()
        longCountdownActive = false
        shortCountdownActive = false
        notifyFinished()
    }

    fun loadConfig(callback: (() -> Unit)?) {
        if (!enabled) return
        AppRequest.INSTANCE.getTreasure(ConfigCallback(callback))
    }
    fun getBox(): TreasureBox? {
        return config?.box
    }

    fun getTask(): TreasureTaskBean? {
        return config?.task
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setConfig(newConfig: TreasureConfigBean?) {
        config = newConfig
    }

    fun startShortTimer() {
        // Disposes both timers first so that at most one countdown runs. If any check below fails,
        // no timer runs afterward.
        longTimer?.dispose()
        shortTimer?.dispose()

        val box = getBox() ?: return
        // The box must be shown (isShow equal to 1) and have a positive chance and a positive
        // interval. For example, intervalSeconds 0 leaves both timers stopped.
        if (!isEnabled() || box.isShow != 1 || box.chance <= 0 || box.intervalSeconds <= 0) {
            return
        }

        shortTimer = CountdownHelper.countdown(0, 1, box.intervalSeconds).subscribe {
            onShortTick(it)
        }
    }

    fun startLongTimer() {
        // Only the long timer is disposed here, because this is reached from onShortTick once the
        // short countdown has hit zero.
        longTimer?.dispose()

        val box = getBox() ?: return
        if (!isEnabled() || box.isShow != 1 || box.chance <= 0 || box.longSeconds <= 0) {
            return
        }

        longTimer = CountdownHelper.countdown(0, 1, box.longSeconds).subscribe {
            onLongTick(it)
        }
    }

    private fun onShortTick(remaining: Long) {
        shortRemaining = remaining.toInt()
        // A tick of 0 clears the active flag before listeners hear the value, so a listener that
        // calls isShortCountdownActive on the last tick sees false.
        setShortCountdownActive(remaining.toInt() > 0)
        notifyShortRemaining()

        // A tick value of 0 or less hands over to the long countdown.
        if (remaining <= 0) {
            startLongTimer()
        }
    }

    /**
     * Unlike reset, this stops both countdowns without calling onFinished on listeners.
     */
    fun cancelTimers() {
        longCountdownActive = false
        shortCountdownActive = false
        longTimer?.dispose()
        shortTimer?.dispose()
    }

    private fun onLongTick(remaining: Long) {
        longRemaining = remaining.toInt()
        setLongCountdownActive(remaining.toInt() > 0)
        notifyLongRemaining()

        if (remaining <= 0) {
            // When the long countdown ends, the short one begins again, so the two alternate for
            // as long as the config passes the start checks.
            startShortTimer()
        }
    }

    private fun notifyShortRemaining() {
        for (listener in listeners) {
            listener.onShortCountdown(shortRemaining)
        }
    }

    private fun notifyFinished() {
        for (listener in listeners) {
            listener.onFinished()
        }
    }

    private fun notifyLongRemaining() {
        for (listener in listeners) {
            listener.onLongCountdown(longRemaining)
        }
    }

    fun isShortCountdownActive(): Boolean {
        return shortCountdownActive
    }

    private fun setShortCountdownActive(active: Boolean) {
        shortCountdownActive = active
    }

    fun isLongCountdownActive(): Boolean {
        return longCountdownActive
    }

    private fun setLongCountdownActive(active: Boolean) {
        longCountdownActive = active
    }
}
