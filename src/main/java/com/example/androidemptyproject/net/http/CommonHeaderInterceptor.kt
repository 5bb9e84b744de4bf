/*
 * Stamps each outgoing OkHttp request with fixed identity headers, and with an Authorization
 * header when a token is stored, then passes it down the chain.
 */
package com.example.androidemptyproject.net.http

import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.util.UserPrefs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the user agent, package name and, when logged in, the bearer token to every request.
 */
class CommonHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already set under these names instead of adding a second
        // one.
        var builder = chain.request().newBuilder()
            .header(ApiConfig.HEADER_USER_AGENT, ApiConfig.USER_AGENT_DEFAULT)
            .header(ApiConfig.HEADER_PACKAGE_NAME, "com.example.bloomdiary")

        // Read on every request, so a changed token applies to the next call.
        val token = UserPrefs.accessToken
        if (!token.isNullOrEmpty()) {
            builder = builder.header(
                ApiConfig.HEADER_AUTHORIZATION,
                "${ApiConfig.BEARER_PREFIX}$token"
            )
        }
        return chain.proceed(builder.build())
    }
}
