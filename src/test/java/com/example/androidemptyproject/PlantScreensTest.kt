/*
 * Drives the plant screens under Robolectric. Tests add a plant and find it on the discover shelf,
 * record care on the detail screen, write a diary from a plant, and refuse a diary without a
 * title. Screens started by a click are launched from the intent captured with
 * nextStartedActivity, so extras such as the plant id travel as they would on a device.
 * resetDatabase is called after each test.
 */
package com.example.androidemptyproject

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.diary.DiaryDetailActivity
import com.example.androidemptyproject.ui.diary.WriteDiaryActivity
import com.example.androidemptyproject.ui.main.MainActivity
import com.example.androidemptyproject.ui.plant.AddPlantActivity
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlantScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repo = LocalDataRepository(context)

    @After fun tearDown() = resetDatabase()

    /**
     * Adds a plant with the given name and opens its detail screen through
     * PlantDetailActivity.intent, returning the new id together with the activity.
     */
    private fun openDetail(name: String): Pair<Long, PlantDetailActivity> {
        val id = runBlocking { repo.addPlant(PlantEntity(name = name)) }
        return id to Robolectric.buildActivity(PlantDetailActivity::class.java, PlantDetailActivity.intent(context, id))
            .setup().get()
    }

    @Test
    fun addedPlantIsShelvedAndQuickWaterTakesItOutOfUrgent() {
        val add = Robolectric.buildActivity(AddPlantActivity::class.java).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("虎皮兰")
        add.findViewById<View>(R.id.btn_save).performClick()
        // The test continues only once the add screen finishes after saving.
        waitFor { add.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_discover).performClick()
        val root = main.window.decorView
        // The urgent group header carries its count: the resource text followed by " (1)" for this
        // one plant.
        val urgent = context.getString(R.string.shelf_group_urgent) + " (1)"
        waitFor { shownTexts(root).containsAll(listOf(urgent, "虎皮兰")) }
        main.findViewById<View>(R.id.btn_quick_water).performClick()
        // After quick water the urgent header is gone, while the plant's name is still shown.
        waitFor { urgent !in shownTexts(root) }
        assertTrue("虎皮兰" in shownTexts(root))
    }

    @Test
    fun detailRecordsCareLog() {
        val (id, detail) = openDetail("龟背竹")
        val empty = detail.findViewById<TextView>(R.id.empty_logs)
        // With no logs, the empty view is visible and shows the care_records_empty text.
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.care_records_empty), empty.text.toString())
        detail.findViewById<View>(R.id.btn_fertilize).performClick()
        // One fertilize tap adds one row and stores one log of type fertilize, and the empty view
        // is then hidden.
        waitFor { detail.findViewById<RecyclerView>(R.id.rv_logs).adapter?.itemCount == 1 }
        assertEquals(listOf("fertilize"), runBlocking { repo.careLogs(id).first() }.map { it.type })
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun diaryWrittenFromPlantOpensWithItsPlant() {
        val (id, detail) = openDetail("薄荷")
        detail.findViewById<View>(R.id.btn_write_plant_diary).performClick()
        // WriteDiaryActivity is built from the intent the write-diary button started, so the diary
        // saved below is linked to this plant.
        val write = Robolectric.buildActivity(WriteDiaryActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        write.findViewById<EditText>(R.id.et_title).setText("新芽")
        write.findViewById<View>(R.id.btn_save).performClick()
        waitFor { write.isFinishing }
        // single() fails unless exactly one diary is linked to the plant.
        val diary = runBlocking { repo.observeDiariesForPlant(id).first() }.single()
        DiaryDetailActivity.start(detail, diary.id)
        val shown = Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        // The diary detail's meta line must name the plant the diary was written from.
        waitFor { "薄荷" in shown.findViewById<TextView>(R.id.tv_meta).text }
        assertEquals("新芽", shown.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun diaryWithoutTitleIsRefused() {
        val write = Robolectric.buildActivity(WriteDiaryActivity::class.java).setup().get()
        // A whitespace-only title counts as missing, even with body text present.
        write.findViewById<EditText>(R.id.et_title).setText("   ")
        write.findViewById<EditText>(R.id.et_content).setText("只有正文")
        write.findViewById<View>(R.id.btn_save).performClick()
        // Runs the click's queued work so the toast exists before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(context.getString(R.string.diary_write_title_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(write.isFinishing)
        // No diary is stored, and the write screen stays open.
        assertTrue(runBlocking { repo.observeDiaries().first() }.isEmpty())
    }
}
