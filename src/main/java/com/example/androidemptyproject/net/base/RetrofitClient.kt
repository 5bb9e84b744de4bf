package com.example.androidemptyproject.net.base

import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.net.http.CommonHeaderInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API services. The base URL is ApiConfig.BASE_URL unless the setting
 * `flower.api.baseUrl` (a JVM system property) or FLOWER_API_BASE_URL (an environment variable)
 * points it elsewhere, such as the stub server on this machine.
 */
object RetrofitClient {
    fun baseUrl(): String =
        System.getProperty("flower.api.baseUrl") ?: System.getenv("FLOWER_API_BASE_URL") ?: ApiConfig.BASE_URL

    private val okHttp: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(CommonHeaderInterceptor())
            .connectTimeout(ApiConfig.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(ApiConfig.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(ApiConfig.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(ApiConfig.CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()
    }

    fun <T> create(service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
