package com.example.androidemptyproject

import android.widget.TextView
import com.example.androidemptyproject.ui.main.CategoryFragment
import com.example.androidemptyproject.ui.main.DiscoverFragment
import com.example.androidemptyproject.ui.main.HomeFragment
import com.example.androidemptyproject.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnHomeAndSwitchesTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(current() is HomeFragment)
        activity.findViewById<TextView>(R.id.tab_discover).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(current() is DiscoverFragment)
        activity.findViewById<TextView>(R.id.tab_category).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(current() is CategoryFragment)
    }
}
