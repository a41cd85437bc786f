package com.yunyuan.baselib.http

import app.http.ApiUrls
import app.network.converter.StringConverterFactory
import com.yunyuan.baselib.http2.model.BaseResponse
import core.base.http.BaseRequest
import io.reactivex.rxjava3.core.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the common uploads. It shares BaseRequest's client, so the API host
 * setting and the token header apply here too.
 */
class CommonHttpManager private constructor() {

    interface HttpService {
        /** Raw text body: the AES text of a SendDataEvent. */
        @POST("event/upload")
        fun uploadEventNew(@Body body: String): Observable<BaseResponse>
    }

    val httpService: HttpService = Retrofit.Builder()
        .baseUrl(ApiUrls.baseUrl)
        .client(BaseRequest.client)
        .addConverterFactory(StringConverterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(HttpService::class.java)

    companion object {
        private val INSTANCE: CommonHttpManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommonHttpManager() }

        @JvmStatic
        fun getInstance(): CommonHttpManager = INSTANCE
    }
}
