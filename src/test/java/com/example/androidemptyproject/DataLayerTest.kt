/*
 * Exercises the local data layer and the pure rule helpers under Robolectric. Covered are plant,
 * diary and care-log storage in LocalDataRepository, overdue tracking through GardenLocalApi,
 * batch promotion and sync, and the propagation and level rules. Repository calls are suspending,
 * so most tests wrap their bodies in runBlocking. Flows are read with first(), taking only the
 * first emitted list. resetDatabase is called after each test, and every test adds its own rows.
 */
package com.example.androidemptyproject

import org.robolectric.RuntimeEnvironment
import com.example.androidemptyproject.data.GardenLocalApi
import com.example.androidemptyproject.data.MineLevelHelper
import com.example.androidemptyproject.data.MockPropagationSyncRepository
import com.example.androidemptyproject.data.PropagationEngine
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.data.local.PropagationBatchEntity
import com.example.androidemptyproject.util.CareScheduleHelper
import com.example.androidemptyproject.util.PlantWaterHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repo = LocalDataRepository(context)
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86 400 000.
     */
    private val day = 24L * 3600 * 1000

    @After fun tearDown() = resetDatabase()

    @Test
    fun savedPlantIsObserved() = runBlocking {
        repo.addPlant(PlantEntity(name = "月季"))
        assertEquals(listOf("月季"), repo.observePlants().first().map { it.name })
    }

    @Test
    fun recordingWaterTakesPlantOffOverdue() = runBlocking {
        val api = GardenLocalApi(context)
        val id = repo.addPlant(PlantEntity(name = "绿萝"))
        // A plant that was just added is already overdue. Recording water removes it from the
        // overdue list and leaves exactly one care log, of type water.
        assertEquals(listOf(id), api.fetchOverdue().map { it.id })
        api.recordWater(id)
        assertTrue(api.fetchOverdue().isEmpty())
        assertEquals("water", repo.careLogs(id).first().single().type)
    }

    @Test
    fun addedDiaryIsListedForItsPlant() = runBlocking {
        repo.addDiary(DiaryEntity(title = "抽新叶", content = "第一片新叶", plantId = 7))
        repo.addDiary(DiaryEntity(title = "自由", content = "无关"))
        // observeDiariesForPlant filters by plantId, so only the diary tied to plant 7 comes back,
        // while observeDiaries returns both.
        assertEquals(listOf("抽新叶"), repo.observeDiariesForPlant(7).first().map { it.title })
        assertEquals(2, repo.observeDiaries().first().size)
    }

    @Test
    fun waterDueFollowsInterval() {
        // now is set 100 days in, so subtracting three days still gives a positive lastCareAt.
        val now = 100 * day
        val never = PlantEntity(name = "a", lastCareAt = 0L, waterIntervalDays = 3)
        val yesterday = never.copy(lastCareAt = now - day)
        val threeDaysAgo = never.copy(lastCareAt = now - 3 * day)
        assertTrue(PlantWaterHelper.isWaterDue(never, now))
        // Interval 3 minus 1 day since care gives 2.
        assertEquals(2, CareScheduleHelper.daysUntilWater(yesterday, now))
        assertFalse(PlantWaterHelper.isWaterDue(yesterday, now))
        // Interval 3 with 3 days since care gives 0, so watering is due.
        assertTrue(PlantWaterHelper.isWaterDue(threeDaysAgo, now))
        // Interval 0 is raised to 1, and care at now gives 1 − 0 = 1.
        assertEquals(1, CareScheduleHelper.daysUntilWater(never.copy(lastCareAt = now, waterIntervalDays = 0), now))
    }

    @Test
    fun promotingBatchCreatesPlantAndDiaryOnce() = runBlocking {
        val batchId = repo.addPropagationBatch(
            PropagationBatchEntity(variety = "蔷薇", method = "水插", totalCuttings = 4, survivingCount = 3, currentStage = 5),
        )
        val batch = repo.getPropagationBatch(batchId)!!
        val plantId = repo.promoteBatchToPlant(batch)
        val plant = repo.getPlant(plantId)!!
        assertEquals("蔷薇·扦插新株", plant.name)
        // 3 of 4 cuttings surviving gives 75%.
        assertTrue(plant.note!!.contains("成活率 75%"))
        assertEquals(plantId, repo.getPropagationBatch(batchId)!!.promotedPlantId)
        assertEquals("new_leaf", repo.observeDiariesForPlant(plantId).first().single().plantStatus)
        // Promoting an already promoted batch returns the same plant id, and allPlants shows that
        // no second plant was created.
        assertEquals(plantId, repo.promoteBatchToPlant(repo.getPropagationBatch(batchId)!!))
        assertEquals(1, repo.allPlants().size)
    }

    @Test
    fun syncMarksBatchSyncedWithReceipt() = runBlocking {
        val batchId = repo.addPropagationBatch(
            PropagationBatchEntity(variety = "月季", method = "沙插", totalCuttings = 2, survivingCount = 2),
        )
        // syncBatch returns the updated batch, and its receipt id must match the stored row; an
        // unknown id, 999, yields null.
        val synced = MockPropagationSyncRepository(context).syncBatch(batchId)!!
        assertEquals(PropagationBatchEntity.SYNC_SYNCED, repo.getPropagationBatch(batchId)!!.syncState)
        assertEquals(synced.syncReceiptId, repo.getPropagationBatch(batchId)!!.syncReceiptId)
        assertEquals(null, MockPropagationSyncRepository(context).syncBatch(999))
    }

    @Test
    fun propagationRules() {
        // A zero second argument gives 0, and (7, 5) is capped at 100. (2, 3) gives 66 rather than
        // 67, so the percentage is truncated.
        assertEquals(0, PropagationEngine.survivalRatePercent(3, 0))
        assertEquals(100, PropagationEngine.survivalRatePercent(7, 5))
        assertEquals(66, PropagationEngine.survivalRatePercent(2, 3))
        assertEquals("状态极佳", PropagationEngine.survivalBadgeLabel(80))
        assertEquals("需重点呵护", PropagationEngine.survivalBadgeLabel(49))
        // The surviving count doesn't drop below 0, and stage 5 doesn't advance further.
        assertEquals(0, PropagationEngine.adjustSurvivingCount(0, -1, 5))
        assertEquals(5, PropagationEngine.nextStage(5))
        // Promotion is allowed only at stage 5 with a positive second argument and a zero third
        // argument; breaking any one of these refuses it.
        assertTrue(PropagationEngine.canPromoteToPlant(5, 1, 0))
        assertFalse(PropagationEngine.canPromoteToPlant(4, 1, 0))
        assertFalse(PropagationEngine.canPromoteToPlant(5, 0, 0))
        assertFalse(PropagationEngine.canPromoteToPlant(5, 1, 9))
    }

    @Test
    fun gardenerLevelAndMedals() {
        // Level has a floor of 1 and a cap of 99, and at the cap daysToNextLevel is 0.
        assertEquals(6, MineLevelHelper.computeLevel(14, 6, 30))
        assertEquals(1, MineLevelHelper.computeLevel(0, 0, 0))
        assertEquals(99, MineLevelHelper.computeLevel(7000, 0, 0))
        assertEquals(4, MineLevelHelper.daysToNextLevel(10, 0, 0))
        assertEquals(7, MineLevelHelper.daysToNextLevel(0, 10, 0))
        assertEquals(0, MineLevelHelper.daysToNextLevel(7000, 0, 0))
        val none = MineLevelHelper.computeMedals(0, 0, 0, emptyList())
        // Medals come in this fixed order, so indices 2 and 3 below are propagator and collector.
        assertEquals(listOf("sprout", "diligent", "propagator", "collector"), none.map { it.id })
        assertTrue(none.none { it.unlocked })
        assertEquals("0批", none[2].progressText)
        val batches = listOf(
            PropagationBatchEntity(variety = "a", method = "水插", totalCuttings = 4, survivingCount = 2),
            PropagationBatchEntity(variety = "b", method = "水插", totalCuttings = 4, survivingCount = 3, promotedPlantId = 9)
        )
        val medals = MineLevelHelper.computeMedals(0, 5, 0, batches)
        // The batch rates are 2/4 = 50% and 3/4 = 75%, and the progress text shows the higher one.
        assertEquals("最高成活 75%", medals[2].progressText)
        assertTrue(medals[2].unlocked && medals[3].unlocked)
        // Without the second batch, the only one with a promotedPlantId, the collector medal stays
        // locked.
        assertFalse(MineLevelHelper.computeMedals(0, 5, 0, batches.take(1))[3].unlocked)
    }
}
