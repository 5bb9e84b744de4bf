/*
 * Launches MainActivity under Robolectric and prints the text of each visible, non-blank TextView
 * in the window, depth first.
 */
package com.example.androidemptyproject

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.androidemptyproject.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Starts the app under Robolectric (README's start command) and prints what the main screen shows. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits 1.5 s, then runs everything queued on the main looper, so views updated by posted
        // callbacks show their content before printing.
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        fun print(v: View) {
            // isShown is false when this view or any ancestor is hidden, so hidden subtrees are
            // skipped entirely.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) println(v.text)
            if (v is ViewGroup) (0 until v.childCount).forEach { print(v.getChildAt(it)) }
        }
        print(activity.window.decorView)
    }
}
