/*
 * Checks MainActivity's tab switching and the home screen's quick-water sheet under Robolectric.
 * Fragment changes land after the click, so each tab check idles the main looper first. The
 * quick-water test stores a plant before launching the activity. It then confirms through
 * GardenLocalApi that nothing is left overdue.
 */
package com.example.androidemptyproject

import android.view.View
import android.widget.TextView
import com.example.androidemptyproject.data.GardenLocalApi
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.main.CategoryFragment
import com.example.androidemptyproject.ui.main.DiscoverFragment
import com.example.androidemptyproject.ui.main.HomeFragment
import com.example.androidemptyproject.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After fun tearDown() = resetDatabase()

    @Test
    fun startsOnHomeAndSwitchesTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(current() is HomeFragment)
        activity.findViewById<TextView>(R.id.tab_discover).performClick()
        // Fragment transactions commit asynchronously; idling the main looper applies them before
        // findFragmentById is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(current() is DiscoverFragment)
        activity.findViewById<TextView>(R.id.tab_category).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(current() is CategoryFragment)
    }

    @Test
    fun homeQuickWaterClearsOverduePlant() {
        val context = RuntimeEnvironment.getApplication()
        val api = GardenLocalApi(context)
        // The plant is stored before the activity starts, so the sheet can count it as 共 1 盆.
        runBlocking { LocalDataRepository(context).addPlant(PlantEntity(name = "绿萝")) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tool_quick_water).performClick()
        // The quick-water tool shows a dialog, and getLatestDialog returns the most recently shown
        // one.
        val sheet = ShadowDialog.getLatestDialog()
        waitFor { sheet.findViewById<TextView>(R.id.tv_sheet_sub).text.startsWith("共 1 盆") }
        // Pressing the primary button must leave fetchOverdue empty.
        sheet.findViewById<View>(R.id.btn_sheet_primary).performClick()
        waitFor { runBlocking { api.fetchOverdue() }.isEmpty() }
    }
}
