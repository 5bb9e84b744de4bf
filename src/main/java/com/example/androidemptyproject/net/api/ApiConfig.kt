/*
 * Holds the shared network settings: the base URL picked by build type, the checks for success
 * codes in response envelopes, timeouts in seconds, and the header names and values used when
 * building requests.
 */
package com.example.androidemptyproject.net.api

object ApiConfig {

    const val BASE_URL = "https://apps.sample-host.example/api/"
    const val DEBUG_BASE_URL = "https://apps.sample-host.example/api/"
    const val RELEASE_BASE_URL = "https://apps.sample-host.example/api/"

    const val CODE_SUCCESS_V2 = 1

    // Only code 1 counts as success
    fun isSuccessV2Strict(code: Int?): Boolean = code == CODE_SUCCESS_V2

    // Codes 0, 1 and 200 all count as success
    fun isSuccessV2(code: Int?): Boolean =
        code == CODE_SUCCESS || code == CODE_SUCCESS_V2 || code == CODE_HTTP_OK

    const val CODE_HTTP_OK: Int = 200

    const val CODE_SUCCESS = 0

    const val CONNECT_TIMEOUT_SECONDS: Long = 10
    const val READ_TIMEOUT_SECONDS: Long = 15
    const val WRITE_TIMEOUT_SECONDS: Long = 15
    const val CALL_TIMEOUT_SECONDS: Long = 30

    const val HEADER_AUTHORIZATION = "Authorization"
    /**
     * Ends with a space so the token can be appended directly, giving "Bearer abc" for token abc.
     */
    const val BEARER_PREFIX = "Bearer "

    const val HEADER_USER_AGENT = "User-Agent"

    const val HEADER_PACKAGE_NAME = "X-Package-Name"
    const val USER_AGENT_DEFAULT =
        "AndroidEmptyProject/1.0 (com.example.bloomdiary; Android)"

    /**
     * Picks the debug URL when the flag is true and the release URL otherwise; BASE_URL plays no
     * part here.
     */
    fun currentBaseUrl(isDebug: Boolean): String =
        if (isDebug) DEBUG_BASE_URL else RELEASE_BASE_URL
}
