package core.base.http

import android.os.Handler
import android.os.Looper
import app.ads2.UserManager
import app.lib.base.App
import base.util.ChannelUtil
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.yunyuan.baselib.http2.model.BaseResponse
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * HTTP on OkHttp: GET with query params or form POST, header "token", answers in the
 * {code, msg, data} envelope. code 0 goes to onSuccess, any other code to onFailure(code, msg), an IO
 * or parse error to onFailure(-1, message); callbacks run on the main thread.
 */
open class BaseRequest {

    abstract class Callback {
        abstract fun onSuccess(response: BaseResponse?)
        abstract fun onFailure(code: Int, msg: String?)
    }

    companion object {
        /** The host every ApiUrls URL is written with. */
        const val DEFAULT_HOST = "https://api.videoapp.example"
        /** System property naming another host (e.g. "http://127.0.0.1:8765") for DEFAULT_HOST. */
        const val HOST_PROPERTY = "newinfo.api.host"

        private val gson = Gson()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /** Shared client; it rewrites the host of every request and adds the token header. */
        @JvmStatic
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request()
                    val builder = request.newBuilder()
                    val url = request.url.toString()
                    val resolved = resolveUrl(url)
                    if (resolved != url) builder.url(resolved)
                    val token = UserManager.getToken()
                    if (!token.isNullOrEmpty() && request.header("token") == null) builder.header("token", token)
                    chain.proceed(builder.build())
                }
                .build()
        }

        @JvmStatic
        fun resolveUrl(url: String): String {
            val host = System.getProperty(HOST_PROPERTY)
            if (host.isNullOrEmpty() || !url.startsWith(DEFAULT_HOST)) return url
            return host.trimEnd('/') + url.substring(DEFAULT_HOST.length)
        }
    }

    fun get(tag: Any?, url: String, params: Map<String, Any?>? = null, callback: Callback) {
        val builder = resolveUrl(url).toHttpUrl().newBuilder()
        params?.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v.toString()) }
        execute(Request.Builder().url(builder.build()).get(), tag, callback)
    }

    fun post(tag: Any?, url: String, params: Map<String, Any?>? = null, callback: Callback) {
        val form = FormBody.Builder()
        params?.forEach { (k, v) -> if (v != null) form.add(k, v.toString()) }
        execute(Request.Builder().url(resolveUrl(url)).post(form.build()), tag, callback)
    }

    /**
     * The pairs plus the common fields os, version and channel (values are sent as text).
     */
    fun buildParams(vararg pairs: Pair<String, Any?>): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["os"] = "android"
        map["version"] = AppUtils.getAppVersionName()
        map["channel"] = ChannelUtil.getChannel(App.getInstance())
        map.putAll(pairs)
        return map
    }

    private fun execute(builder: Request.Builder, tag: Any?, callback: Callback) {
        if (tag != null) builder.tag(tag)
        client.newCall(builder.build()).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(-1, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result: BaseResponse? = try {
                    response.use { gson.fromJson(it.body?.string(), BaseResponse::class.java) }
                } catch (e: Exception) {
                    mainHandler.post { callback.onFailure(-1, e.message) }
                    return
                }
                mainHandler.post {
                    when {
                        result == null -> callback.onFailure(-1, "empty response (HTTP ${response.code})")
                        result.code == 0 -> callback.onSuccess(result)
                        else -> callback.onFailure(result.code, result.msg)
                    }
                }
            }
        })
    }
}
