/*
 * Carries a request's outcome as data or as an error code and message, for exhaustive when checks.
 */
package com.example.androidemptyproject.net.base

/** 网络请求结果：成功携带数据，失败携带错误码与提示。 */
sealed class NetworkResult<out T> {
    /**
     * Failure is typed NetworkResult<Nothing>, so with the covariant T one Failure fits a result
     * of any data type.
     */
    data class Success<T>(val data: T) : NetworkResult<T>()
    data class Failure(val code: Int, val message: String?) : NetworkResult<Nothing>()
}
