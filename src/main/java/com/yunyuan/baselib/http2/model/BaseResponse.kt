/*
 * Keeps data as a raw JsonElement and leaves typing to the caller. convert parses the whole
 * payload. toJsonConvert and toJsonValue read one field of an object payload. All of them parse
 * through one shared Gson.
 */
package com.yunyuan.baselib.http2.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The server envelope {"code":0,"msg":"...","data":...}. The converters return null when data is
 * missing or does not fit the type.
 */
class BaseResponse(
    var code: Int = 0,
    var msg: String? = null,
    var data: JsonElement? = null,
) {
    fun <T> convert(type: Type): T? = parse(data, type)

    fun <T> toJsonConvert(key: String, type: Type): T? = parse(child(key), type)

    fun toJsonValue(key: String): String? = child(key)?.toString()

    private fun child(key: String): JsonElement? {
        val d = data
        // If data is not an object, such as an array or a number, every key yields null.
        return if (d != null && d.isJsonObject) d.asJsonObject.get(key) else null
    }

    private fun <T> parse(element: JsonElement?, type: Type): T? {
        // A JSON null counts as missing, so it returns null without calling Gson.
        if (element == null || element.isJsonNull) return null
        return try {
            gson.fromJson<T>(element, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private val gson = Gson()
    }
}
