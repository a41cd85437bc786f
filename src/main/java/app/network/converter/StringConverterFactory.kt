/*
 * Lets Retrofit send and receive raw strings. It supplies converters only when the parameter or
 * return type is exactly String, and returns null for other types so Retrofit asks the next
 * registered factory.
 */
package app.network.converter

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 处理字符串的请求和响应
 *
 */
open class StringConverterFactory : Converter.Factory() {
    /**
     * The type is parsed once per factory and shared by every request body this factory builds.
     */
    private val mediaType: MediaType? = "text/plain".toMediaTypeOrNull()
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        /*
            * 通过判断类型为String类处理
            * */
        return if (String::class.java == type) {
            // The string is sent as-is under text/plain, with no JSON quoting or escaping.
            Converter<String, RequestBody> { value -> value.toRequestBody(mediaType) }
        } else null
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (String::class.java == type) {
            // body.string() reads the whole body into memory and consumes it.
            Converter<ResponseBody, String> { body -> body.string() }
        } else null
    }
}
