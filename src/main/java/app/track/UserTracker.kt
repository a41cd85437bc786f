package app.track

import com.umeng.analytics.MobclickAgent

/**
 * Binds the analytics account to the signed-in user.
 */
object UserTracker {
    fun setUserId(userId: String) {
        try {
            MobclickAgent.onProfileSignIn(userId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
