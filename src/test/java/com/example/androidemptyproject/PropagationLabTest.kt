/*
 * Drives the propagation lab screen under Robolectric: taps save, waits for the synced badge, then
 * checks the on-screen total and the stored batch.
 */
package com.example.androidemptyproject

import android.view.View
import android.widget.TextView
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.ui.propagation.PropagationLabActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PropagationLabTest {
    /**
     * Closes and clears the database singleton, so batches saved here cannot reach the next test.
     */
    @After fun tearDown() = resetDatabase()

    @Test
    fun savedBatchIsListedAndSynced() {
        val lab = Robolectric.buildActivity(PropagationLabActivity::class.java).setup().get()
        lab.findViewById<View>(R.id.btn_save_batch).performClick()
        val synced = lab.getString(R.string.lab_sync_badge_synced)
        // Pumps the main looper until some shown text starts with the synced label, and fails
        // after about five seconds.
        waitFor { shownTexts(lab.window.decorView).any { it.startsWith(synced) } }
        assertEquals("1", lab.findViewById<TextView>(R.id.tv_summary_total).text.toString())
        // single() fails unless the first list the repository emits holds exactly one batch.
        val batch = runBlocking { LocalDataRepository(lab).observePropagationBatches().first() }.single()
        assertEquals(5, batch.totalCuttings)
    }
}
