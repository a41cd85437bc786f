/*
 * Builds ARouter navigations from a path string and lets the caller adjust the Postcard before it
 * is sent. Navigation goes through a context if one is given, otherwise an activity, otherwise
 * ARouter's default. Each navigation carries a FinishOnArrivalCallback that can finish the
 * originating activity once the target is reached. Any exception while parsing, building or
 * navigating is printed and makes the result null.
 */
package app.router

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 统一处理 ARouter 路由跳转，封装跳转逻辑和回调行为
 */
object RouteNavigator {

    /**
     * No context or activity is passed, so ARouter's default context is used and no activity is
     * finished.
     */
    fun navigateTo(path: String, callback: ((Postcard) -> Unit)? = null) = navigate(path, null, null, callback = callback)

    /**
     * Passes finishOnArrival as true, so the given activity finishes on arrival; with a null
     * activity, this behaves like navigateTo.
     */
    fun navigateFromActivity(path: String, activity: Activity?, callback: ((Postcard) -> Unit)?) = navigate(path, null, activity, true, callback)

    private fun navigate(
        url: String,
        context: Context? = null,
        activity: Activity? = null,
        finishOnArrival: Boolean = false,
        callback: ((Postcard) -> Unit)? = null
    ): Any? {
        val uri = Uri.parse(url)
        val navCallback = FinishOnArrivalCallback(finishOnArrival, context, activity)

        return try {
            val postcard = ARouter.getInstance().build(uri)
            // The callback runs before navigation, so any extras or flags it sets on the postcard
            // take effect.
            callback?.invoke(postcard)
            when {
                context != null -> postcard.navigation(context, navCallback)
                activity != null -> postcard.navigation(activity, navCallback)
                else -> {
                    // The fallback calls onArrival itself before navigating, because navigation()
                    // here receives no callback; with both targets null, nothing is finished.
                    navCallback.onArrival(postcard)
                    postcard.navigation()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private class FinishOnArrivalCallback(
        private val finishOnArrival: Boolean,
        private val context: Context?,
        private val activity: Activity?
    ) : NavigationCallback {
        override fun onArrival(postcard: Postcard?) {
            // The activity takes precedence over the context when both are present.
            if (!finishOnArrival) return
            try {
                when {
                    activity != null -> activity.finish()
                    context != null -> (context as Activity).finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFound(postcard: Postcard?) = Unit
        override fun onLost(postcard: Postcard?) = Unit
        override fun onInterrupt(postcard: Postcard?) = Unit
    }
}
