/*
 * Stores the OAID, push registration id, login token and user id via SPUtils, keeping each value
 * in a companion-level cache shared by all instances. Getters return the cached value when it is
 * non-empty; otherwise they read the preference and cache whatever they find, including null.
 * Savers update the cache before writing to storage. clearCache only drops the token and user id
 * from memory and leaves the stored values in place.
 */
package app.storage

import android.text.TextUtils
import app.track.UserTracker
import com.blankj.utilcode.util.SPUtils

open class UserPrefs {
    private val phoneSpName = "phone_quicklymake"
    private val oaidKey = "phone_quicklymake_oaid"
    val userSpName = "user_quicklymake"
    private val tokenKey = "user_token"
    val userInfoKey = "user_info"
    private val userIdKey = "user_id"

    //region OAID
    open fun saveOaid(oaid: String) {
        cachedOaid = oaid
        SPUtils.getInstance(phoneSpName).put(oaidKey, oaid)
    }

    fun getOaid(): String? {
        // An empty cached string counts as missing, so it triggers another preference read.
        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid
        }
        val oaid = SPUtils.getInstance(phoneSpName).getString(oaidKey, null)
        cachedOaid = oaid
        return oaid
    }
    fun getJpushRegistrationId(): String? {
        if (!TextUtils.isEmpty(cachedJpushId)) {
            return cachedJpushId
        }
        // This id is read from SPUtils' default file rather than phoneSpName or userSpName, and no
        // method here writes it.
        val id = SPUtils.getInstance().getString("SP_JPUSH_REGISTRATIONID", null)
        cachedJpushId = id
        return id
    }
    //endregion

    // 缓存 token 和 userId，减少SP访问
    companion object {
        var cachedUserToken: String? = null
        var cachedUserId: String? = null
        var cachedOaid: String? = null
        var cachedJpushId: String? = null
        /**
         * lazy creates a single synchronized instance, though the cached fields are shared however
         * many UserPrefs objects exist.
         */
        val instance: UserPrefs by lazy { UserPrefs() }

    }
    fun saveToken(tokenInfo: String) {
        cachedUserToken = tokenInfo
        SPUtils.getInstance(userSpName).put(tokenKey, tokenInfo)
    }

    fun getToken(): String? {
        if (!TextUtils.isEmpty(cachedUserToken)) {
            return cachedUserToken
        }
        val token = SPUtils.getInstance(userSpName).getString(tokenKey, null)
        cachedUserToken = token
        return token
    }

    open fun clearCache() {
        // After clearing, the next getToken or getUserId call reloads from preferences, so stored
        // values come back.
        cachedUserToken = null
        cachedUserId = null
    }

    fun saveUserId(userid: String) {
        // The tracker is told the new id before it is cached and persisted.
        UserTracker.setUserId(userid)
        cachedUserId = userid
        SPUtils.getInstance(userSpName).put(userIdKey, userid)
    }

    fun getUserId(): String? {
        if (!TextUtils.isEmpty(cachedUserId)) {
            return cachedUserId
        }
        val userid = SPUtils.getInstance(userSpName).getString(userIdKey, null)
        cachedUserId = userid
        return userid
    }
}
