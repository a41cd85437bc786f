package app.track

import com.umeng.analytics.MobclickAgent

/**
 * Binds the analytics account to the signed-in user.
 */
object UserTracker {
    fun setUserId(userId: String) {
        MobclickAgent.onProfileSignIn(userId)
    }
}
