/*
 * Wraps the four DAOs of the shared AppDatabase behind one API for plants, care logs, diaries and
 * propagation batches. Reads come either as Flows that re-emit on table changes or as suspend
 * one-shot lists. A few writes span tables. Promoting a batch inserts a plant, stamps the batch
 * with the new plant id, then writes a diary. Adding a care log also moves the plant's lastCareAt.
 * Deleting a plant clears its care logs before the plant row.
 */
package com.example.androidemptyproject.data.local

import android.content.Context

import com.example.androidemptyproject.data.PropagationEngine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// 本地数据仓库:以 Room 为唯一数据源。
class LocalDataRepository(context: Context) {

    private val db = AppDatabase.get(context)
    private val plantDao = db.plantDao()
    private val careLogDao = db.careLogDao()
    private val diaryDao = db.diaryDao()
    private val propagationBatchDao = db.propagationBatchDao()

    fun observePlants(): Flow<List<PlantEntity>> = plantDao.observePlants()
    fun observePlantCount(): Flow<Int> = plantDao.observePlantCount()
    fun observeHealthyCount(): Flow<Int> = plantDao.observeHealthyCount()
    fun observeDormantCount(): Flow<Int> = plantDao.observeDormantCount()
    fun observeSickCount(): Flow<Int> = plantDao.observeSickCount()
    /**
     * The month start comes from the default-zone Calendar, truncated to the first day at
     * midnight. It is computed once per call, so the returned Flow keeps that lower bound for as
     * long as it is collected.
     */
    fun observeMonthCareCount(): Flow<Int> {
        val monthStart = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.DAY_OF_MONTH, 1)
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis
        return careLogDao.observeMonthCareCount(monthStart)
    }

    // 植物日记
    fun observeDiaries(): Flow<List<DiaryEntity>> = diaryDao.observeAll()
    fun observeDiariesForPlant(plantId: Long): Flow<List<DiaryEntity>> = diaryDao.observeForPlant(plantId)
    fun observeDiaryCount(): Flow<Int> = diaryDao.observeCount()

    // 扦插 / 育苗管理
    fun observePropagationBatches(): Flow<List<PropagationBatchEntity>> = propagationBatchDao.observeAll()
    suspend fun getPropagationBatch(id: Long): PropagationBatchEntity? = propagationBatchDao.getById(id)
    suspend fun addPropagationBatch(batch: PropagationBatchEntity): Long = propagationBatchDao.insert(batch)
    suspend fun updatePropagationBatch(batch: PropagationBatchEntity) = propagationBatchDao.update(batch)
    suspend fun deletePropagationBatch(id: Long) = propagationBatchDao.delete(id)

    /**
     * 把一批扦插新苗“转正”为独立植物,并自动写一篇植物日记。
     * 幂等:已转正则直接返回已有的植物 id。全部行为落回本地 Room 数据库。
     */
    suspend fun promoteBatchToPlant(batch: PropagationBatchEntity): Long {
        // A positive promotedPlantId marks an already promoted batch. Its plant id is returned and
        // nothing is written.
        if (batch.promotedPlantId > 0) return batch.promotedPlantId

        val now = System.currentTimeMillis()
        // The same rate value goes into both the plant's note and the diary content.
        val rate = PropagationEngine.survivalRatePercent(batch.survivingCount, batch.totalCuttings)
        val plant = PlantEntity(
            name = "${batch.variety}·扦插新株",
            status = PlantEntity.STATUS_HEALTHY,
            note = "由「${batch.method}」育苗转正，成活 ${batch.survivingCount}/${batch.totalCuttings} 枝（成活率 $rate%）。",
            tags = "育苗转正,${batch.variety}",
            createdAt = now,
            addedAt = now,
            lastCareAt = now,
            waterIntervalDays = 3
        )
        // The generated plant id must exist first, because the batch update and the diary both
        // reference it.
        val plantId = plantDao.insert(plant)

        // copy keeps every other batch field. updatedAt reuses the same now as the new plant's
        // timestamps.
        propagationBatchDao.update(batch.copy(promotedPlantId = plantId, updatedAt = now))

        // The diary's plantId is the new plant id, so the entry appears under
        // observeDiariesForPlant for that plant.
        diaryDao.insert(
            DiaryEntity(
                title = "「${batch.variety}」扦插成功转正入盆",
                content = "采用${batch.method}培育，成活 ${batch.survivingCount}/${batch.totalCuttings} 枝（成活率 $rate%），今日正式独立服盆入册！",
                imageUri = null,
                plantStatus = "new_leaf",
                tags = "育苗转正、扦插日记",
                plantId = plantId,
                createdAt = now
            )
        )
        return plantId
    }

    // 养护日志
    fun careLogs(plantId: Long): Flow<List<CareLogEntity>> = careLogDao.logsForPlant(plantId)
    fun observeLogCount(plantId: Long): Flow<Int> = careLogDao.observeLogCount(plantId)
    /**
     * Each grouped row becomes one plantId to total entry. Plants with no logs have no key, so
     * callers need a default.
     */
    fun observeLogCounts(): Flow<Map<Long, Int>> =
        careLogDao.observeLogCounts().map { rows -> rows.associate { it.plantId to it.total } }

    suspend fun addPlant(plant: PlantEntity): Long = plantDao.insert(plant)

    suspend fun updatePlant(plant: PlantEntity) = plantDao.update(plant)

    suspend fun getPlant(id: Long): PlantEntity? = plantDao.getById(id)

    /**
     * Care logs go first so none are left pointing at a removed plant. Diaries linked through
     * plantId are not touched here.
     */
    suspend fun deletePlant(id: Long) {
        careLogDao.deleteForPlant(id)
        plantDao.delete(id)
    }

    // 新增养护日志的同时,把植物的最近养护时间一并更新。
    suspend fun addCareLog(log: CareLogEntity) {
        careLogDao.insert(log)
        // If the plant is missing, the inserted log stays but no plant is updated. Otherwise
        // lastCareAt takes the log's createdAt, even when that is earlier than the current value.
        val plant = plantDao.getById(log.plantId) ?: return
        plantDao.update(
            plant.copy(
                lastCareAt = log.createdAt
            )
        )
    }

    // 按 id 删除一条养护日志。
    suspend fun deleteCareLog(id: Long) = careLogDao.delete(id)

    suspend fun latestCare(plantId: Long): CareLogEntity? = careLogDao.latestForPlant(plantId)

    // 植物日记
    suspend fun addDiary(diary: DiaryEntity): Long = diaryDao.insert(diary)

    suspend fun getDiary(id: Long): DiaryEntity? = diaryDao.getById(id)

    suspend fun deleteDiary(id: Long) = diaryDao.delete(id)

    // 一次性取全量快照(区别于响应式 Flow)。
    suspend fun allPlants(): List<PlantEntity> = plantDao.allPlants()

    /**
     * Returns a plain list rather than a Flow, for one-off range reads such as reports.
     */
    suspend fun careLogsBetween(fromMillis: Long, toMillis: Long): List<CareLogEntity> =
        careLogDao.logsBetween(fromMillis, toMillis)
}
