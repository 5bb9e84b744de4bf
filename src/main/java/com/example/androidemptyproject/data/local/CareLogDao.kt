/*
 * Declares the Room queries on the care_logs table: live per-plant lists and counts, the latest
 * log, logs in a time range, and insert and delete. Methods returning Flow re-emit whenever the
 * table changes. The suspend methods run once per call.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation of this interface.
 */
@Dao
interface CareLogDao {
    /** One row of the per-plant count query. */
    data class PlantLogCount(val plantId: Long, val total: Int)

    /**
     * Newest first. Emits an empty list for a plant with no logs.
     */
    @Query("SELECT * FROM care_logs WHERE plantId = :plantId ORDER BY createdAt DESC")
    fun logsForPlant(plantId: Long): Flow<List<CareLogEntity>>

    @Query("SELECT COUNT(*) FROM care_logs WHERE plantId = :plantId")
    fun observeLogCount(plantId: Long): Flow<Int>

    /**
     * Only plants with at least one log appear, so callers must treat a missing plantId as a count
     * of zero.
     */
    @Query("SELECT plantId, COUNT(*) AS total FROM care_logs GROUP BY plantId")
    fun observeLogCounts(): Flow<List<PlantLogCount>>

    /**
     * Counts logs of every plant and type created at or after fromMillis. The caller picks the
     * start of the period.
     */
    @Query("SELECT COUNT(*) FROM care_logs WHERE createdAt >= :fromMillis")
    fun observeMonthCareCount(fromMillis: Long): Flow<Int>

    /**
     * Null when the plant has no logs. With equal createdAt values, which row wins is not fixed.
     */
    @Query("SELECT * FROM care_logs WHERE plantId = :plantId ORDER BY createdAt DESC LIMIT 1")
    suspend fun latestForPlant(plantId: Long): CareLogEntity?

    @Query("SELECT * FROM care_logs WHERE createdAt BETWEEN :fromMillis AND :toMillis ORDER BY createdAt DESC")
    suspend fun logsBetween(fromMillis: Long, toMillis: Long): List<CareLogEntity>

    @Insert
    suspend fun insert(log: CareLogEntity): Long

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    @Query("DELETE FROM care_logs WHERE id = :id")
    suspend fun delete(id: Long)

    /**
     * Removes every log of the plant. Deleting the plant row elsewhere does not do this by itself.
     */
    @Query("DELETE FROM care_logs WHERE plantId = :plantId")
    suspend fun deleteForPlant(plantId: Long)
}
