/*
 * Holds the application context so other stores can open private SharedPreferences by name. It
 * also keeps the access token in the "user" file.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.content.SharedPreferences

/** 用户偏好：登录令牌；也为其他本地存储提供 SharedPreferences。 */
object UserPrefs {
    /**
     * init must run before prefs or accessToken is used; otherwise reading this lateinit property
     * throws.
     */
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun prefs(name: String): SharedPreferences =
        appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    var accessToken: String?
        get() = prefs("user").getString("access_token", null)
        set(value) = prefs("user").edit().putString("access_token", value).apply()
}
