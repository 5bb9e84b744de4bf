/*
 * Supports edge-to-edge screens. enableEdgeToEdge lets the window draw under the system bars.
 * applySystemBarInsets then pads a view by the bar height each time insets arrive.
 */
package com.example.androidemptyproject.util

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.example.androidemptyproject.R

/** 沉浸式状态栏：内容绘制到系统栏下，再由各页面的头部按系统栏高度留出内边距。 */
object SystemBars {
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    fun applySystemBarInsets(view: View, applyTop: Boolean) {
        // Padding is captured once, when the listener is installed, so repeated inset dispatches
        // don't stack. Top padding 8 with a 24 bar gives 32 every time, not 56 on the second pass.
        val top = view.paddingTop
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top can grow; the bottom stays at its original padding and the bottom inset
            // is never added.
            v.setPadding(v.paddingLeft, if (applyTop) top + bars.top else top, v.paddingRight, bottom)
            // The insets are returned unchanged rather than consumed, so the view's children still
            // receive them.
            insets
        }
    }

    /** Tab pages with a header bar get the top inset on it; pages without one are left alone. */
    fun applyImmersiveTabHeroIfPresent(root: View) {
        root.findViewById<View>(R.id.header_bar)?.let { applySystemBarInsets(it, applyTop = true) }
    }
}
