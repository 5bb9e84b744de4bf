/*
 * Gives repositories one wrapper that runs a suspending API call on the IO dispatcher and turns
 * its outcome into a NetworkResult. A reply succeeds only when its code passes isSuccessV2 and it
 * carries data. Thrown network errors map to the negative local codes in the companion.
 */
package com.example.androidemptyproject.net.base

import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.net.api.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseRepository {

    /**
     * Runs the request on the IO dispatcher and maps the response or error to a [NetworkResult].
     */
    protected suspend fun <T : Any> safeApiCall(
        block: suspend () -> ApiResponse<T>
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            val response = block()
            val data = response.data
            // Code 0 with null data still becomes a Failure carrying code 0.
            if (ApiConfig.isSuccessV2(response.code) && data != null) {
                NetworkResult.Success(data)
            } else {
                // A missing code becomes CODE_UNKNOWN (-1).
                NetworkResult.Failure(response.code ?: CODE_UNKNOWN, response.msg)
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of turning into a Failure.
            throw e
        } catch (e: SocketTimeoutException) {
            NetworkResult.Failure(CODE_NET_TIMEOUT, e.message)
        } catch (e: UnknownHostException) {
            NetworkResult.Failure(CODE_NET_UNREACHABLE, e.message)
        } catch (e: ConnectException) {
            NetworkResult.Failure(CODE_NET_UNREACHABLE, e.message)
        } catch (e: IOException) {
            // The timeout and connect exceptions are IOException subclasses, so their catches must
            // stay above this one or they would land here.
            NetworkResult.Failure(CODE_NET_IO, e.message)
        } catch (e: Exception) {
            NetworkResult.Failure(CODE_UNKNOWN, e.message)
        }
    }

    companion object {
        const val CODE_UNKNOWN = -1

        const val CODE_NET_IO = -2

        const val CODE_NET_TIMEOUT = -3

        const val CODE_NET_UNREACHABLE = -4

        const val CODE_PARSE_ERROR = -5
    }
}
