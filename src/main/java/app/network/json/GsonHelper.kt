/*
 * Wraps one shared Gson instance so that a parse failure yields null instead of throwing, and a
 * null value serializes to an empty string.
 */
package app.network.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * 自定义一个GsonHelper类，使用Gson目的增加一个容错机制，不处理上游异常。如果json转换异常，返回为空，对流程不产生异常结果
 *
 */
object GsonHelper {
    private val gson: Gson = GsonBuilder().create()
    /**
     * Json转对象，转换异常时返回null
     */
    fun <T> fromJson(json: String?, type: Type): T? {
        var t: T? =null
        try {
            // Gson also returns null for a null json string, so callers get null for both missing
            // and malformed input.
            t = gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }
    /**
     * 转为Json字符串，这里做一下判断，如果为空，就返回空字符串
     */
    fun toJson(value: Any?): String {
        if (value == null) return ""
        return gson.toJson(value)
    }
}
