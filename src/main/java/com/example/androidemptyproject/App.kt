package com.example.androidemptyproject

import android.app.Application
import com.example.androidemptyproject.util.UserPrefs

/** Hands the application context to the preference-backed stores before any screen starts. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        UserPrefs.init(this)
    }
}
