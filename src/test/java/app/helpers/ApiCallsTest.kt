/*
 * Calls AppRequest endpoints directly against a TestServer, with no screen involved, and checks
 * what the client sent and what the server recorded for each user. call wraps one request in a
 * BaseRequest.Callback and idles until that callback fires, then returns the code, message and
 * response. answer reduces this to a code and message pair. newUser logs in a visitor and saves it
 * in UserManager, so later calls carry its token. lastParams reads back the parameters of the
 * latest request to a given path.
 */
package app.helpers

import app.ads2.UserManager
import app.http.AppRequest
import com.google.gson.reflect.TypeToken
import com.norrotor.quicklymake.bean.AwardDialogBean
import com.norrotor.quicklymake.bean.user.LoginBean
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer
import testutil.TestServer

/** AppRequest calls no screen makes reach the server stand-in, which acts on them. */
@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {
    /**
     * The host property is set as soon as the server starts, before any request reads it, so
     * AppRequest sends its calls to this server.
     */
    private val server = TestServer.start().also { System.setProperty("newinfo.api.host", it.baseUrl()) }  // one per sandbox
    private val api = AppRequest.INSTANCE

    /**
     * A code of 0 means onSuccess ran. On failure, response is null and code and msg come from
     * onFailure.
     */
    private class Result(val code: Int, val msg: String?, val response: BaseResponse?)

    /** Makes one call and waits for its callback. */
    private fun call(send: (BaseRequest.Callback) -> Unit): Result {
        /**
         * The callback writes this and idleUntil polls it. The !! on return depends on idleUntil
         * returning only after it has been set.
         */
        var result: Result? = null
        send(object : BaseRequest.Callback() {
            override fun onSuccess(response: BaseResponse?) { result = Result(0, response?.msg, response) }
            override fun onFailure(code: Int, msg: String?) { result = Result(code, msg, null) }
        })
        TestServer.idleUntil { result != null }
        return result!!
    }

    private fun answer(send: (BaseRequest.Callback) -> Unit) = call(send).let { it.code to it.msg }

    private fun newUser(): String {
        // Drops any cached user and token, so the login below starts with no user.
        UserManager.clearCache()
        val bean = call { api.login(it) }.response!!.convert<LoginBean>(LoginBean::class.java)!!
        UserManager.saveUser(bean.user, bean.token)
        return bean.user.unionId
    }

    /**
     * Uses the most recent call to the path. If that path was never called, last throws.
     */
    private fun lastParams(path: String) = server.calls().last { it.path == path }.params

    @Test
    fun videoCallsAreRecordedScoredAndRewarded() {
        val uid = newUser()
        val u = server.user(uid)
        assertEquals(0, call { api.beginVideo("v1", it) }.code)
        assertEquals(0, call { api.reportWatching("v1", "csj", "12.5", it) }.code)
        assertEquals(0, call { api.endVideo("v1", it) }.code)
        assertEquals("v1", lastParams("video/end")["extra"])
        // The watching call sends exactly these five keys. The ad type and ecpm travel as one JSON
        // string under "ad".
        assertEquals(setOf("extra", "ad", "os", "version", "channel"), lastParams("video/watching").keys)
        assertEquals("""{"type":"csj","ecpm":"12.5"}""", lastParams("video/watching")["ad"])
        assertEquals(1 to 1, u.videos["v1"]!!.begins to u.videos["v1"]!!.ends)

        val score = call { api.getVideoScore(1, it) }.response!!.data!!.asJsonObject
        // One ended video and one reported ad give 10 + 1 = 11.
        assertEquals(11, score["score"].asInt)  // 10 per ended video + 1 per ad reported

        val created = call { api.createVideo(mutableMapOf("title" to "猫"), it) }
        assertEquals(1, created.response!!.data!!.asJsonObject["id"].asInt)
        assertEquals(setOf("data"), lastParams("video/create").keys)
        // Create sends only an encrypted "data" parameter. StubServer.decrypt turns it back into
        // the JSON of the map.
        assertEquals("""{"title":"猫"}""", StubServer.decrypt(lastParams("video/create")["data"]!!))
        assertEquals("猫", u.createdVideos.single()["title"].asString)

        // The user's circleExtra from the server is passed back to claim the reward. The reward is
        // parsed through a TypeToken rather than a plain class.
        val award = call { api.getVideoReward(u.circleExtra, it) }.response!!
            .convert<AwardDialogBean>(object : TypeToken<AwardDialogBean>() {}.type)!!
        assertEquals(30L, award.reward.score)
    }

    @Test
    fun logoutEndsTheTokenDestroyDeletesTheAccountAndFailuresCarryTheServerCode() {
        val first = newUser()
        // Each failure passes the server's HTTP-style code and message unchanged into onFailure.
        assertEquals(400 to "bad param page", answer { api.getVideoScore(0, it) })
        assertEquals(400 to "uid does not match token", answer { api.logout("1", it) })
        assertEquals(0 to "已退出登录", answer { api.logout(first, it) })
        // Logout clears the server-side token, so the next call with the old token gets 401.
        assertNull(server.user(first)!!.token)
        assertEquals(401 to "token invalid", answer { api.beginVideo("v2", it) })

        val second = newUser()
        assertEquals(0 to "账号已注销", answer { api.destroyUser(second, it) })
        assertNull(server.user(second))
        // After the account is deleted, its token no longer resolves to a user, so a second
        // destroy is rejected with 401.
        assertEquals(401, call { api.destroyUser(second, it) }.code)
    }
}
