package com.example.androidemptyproject.net.api

/** 接口统一信封：code 由 ApiConfig.isSuccessV2 判定，msg 为提示，data 为载荷。 */
data class ApiResponse<T>(
    val code: Int?,
    val msg: String?,
    val data: T?,
)
