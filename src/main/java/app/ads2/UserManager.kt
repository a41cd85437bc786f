/*
 * Caches the logged-in user in memory and stores it, the reward info and the treasure switch
 * through SPUtils, as JSON or a boolean. The user and reward data go to the userSpName file, while
 * the treasure switch goes to the default SPUtils file. As a result, the clear that clearCache
 * does itself does not touch the switch.
 */
package app.ads2

import app.network.json.GsonHelper
import app.storage.UserPrefs
import com.norrotor.quicklymake.bean.user.LoginBean
import com.norrotor.quicklymake.bean.user.UserBean
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.SPUtils

object UserManager : UserPrefs() {
    private var user: UserBean? = null

    /**
     * 宝藏开关
     */
    private var treasureSwitch = false

    fun getUser(): UserBean? {
        // The stored JSON is parsed only while the cache is empty. If nothing is stored, the
        // method returns null and the cache stays null, so the next call reads storage again.
        var tempUser = user
        if (tempUser == null) {
            val userJson =
                SPUtils.getInstance(userSpName).getString(userInfoKey, null)
            if (userJson != null) {
                tempUser = GsonHelper.fromJson<UserBean>(userJson, object : TypeToken<UserBean>() {}.type)
                user = tempUser
            }
        }
        return tempUser
    }

    /**
     * 获取奖励信息
     *
     */
    fun getRewardInfo(): LoginBean.Reward? {
        val rewardJson =
            SPUtils.getInstance(userSpName).getString("user_info_award", null)
        // The reward is not cached, so its JSON is read and parsed on every call.
        return if (rewardJson == null) null else GsonHelper
            .fromJson<LoginBean.Reward>(rewardJson, object : TypeToken<LoginBean.Reward>() {}.getType())
    }

    /**
     * 宝藏开关
     *
     */
    fun isTreasureSwitch(): Boolean {
        // The value written by setTreasureSwitch is read back, so it survives a restart; the
        // in-memory value is the fallback when nothing is stored.
        return SPUtils.getInstance().getBoolean("treasure_switch", treasureSwitch)
    }

    fun hasToken(): Boolean {
        // Both a null token and an empty token count as no token.
        val token = getToken()
        return !token.isNullOrEmpty()
    }

    override fun clearCache() {
        super.clearCache()
        // The cached user is cleared along with the stored data, so getUser cannot return stale
        // data after a clear.
        user = null
        SPUtils.getInstance(
            userSpName
        ).clear(true)
    }

    /**
     * 保存奖励信息
     *
     */
    fun saveRewardInfo(bean: LoginBean.Reward) {
        SPUtils.getInstance(userSpName)
            .put("user_info_award", GsonHelper.toJson(bean))
    }

    /**
     * 设置宝藏开关
     *
     */
    fun setTreasureSwitch(treasureSwitch: Boolean) {
        this.treasureSwitch = treasureSwitch
        SPUtils.getInstance().put("treasure_switch", treasureSwitch)
    }

    /**
     * 保存用户信息
     * @param bean 个人信息
     * @param token 登录凭证
     */
    fun saveUser(bean: UserBean, token: String? = null) {
        // The cache is updated before storage is written. The token is saved only when it is
        // non-null, so saveUser(bean) keeps the token already stored.
        user = bean
        saveUserId(bean.unionId)
        token?.also {
            saveToken(token)
        }
        SPUtils.getInstance(userSpName).put(userInfoKey, GsonHelper.toJson(bean))
    }
}
