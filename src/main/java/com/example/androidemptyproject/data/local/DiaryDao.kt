/*
 * Room queries for the diaries table. Flow methods re-emit whenever the table changes, suspend
 * methods return one snapshot, and list queries put the newest createdAt first.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {
    @Query("SELECT * FROM diaries ORDER BY createdAt DESC")
    fun observeAll(): Flow<List<DiaryEntity>>

    @Query("SELECT * FROM diaries WHERE id = :id")
    suspend fun getById(id: Long): DiaryEntity?

    @Query("SELECT * FROM diaries WHERE plantId = :plantId ORDER BY createdAt DESC")
    suspend fun forPlant(plantId: Long): List<DiaryEntity>

    /**
     * Same query as forPlant, but as a live Flow. With plantId 0 it matches the free diaries that
     * are not linked to any plant.
     */
    @Query("SELECT * FROM diaries WHERE plantId = :plantId ORDER BY createdAt DESC")
    fun observeForPlant(plantId: Long): Flow<List<DiaryEntity>>

    @Query("SELECT COUNT(*) FROM diaries")
    fun observeCount(): Flow<Int>

    /**
     * With REPLACE, an existing id overwrites its row instead of failing. A diary with id 0 gets a
     * newly generated id, which is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(diary: DiaryEntity): Long

    @Query("DELETE FROM diaries WHERE id = :id")
    suspend fun delete(id: Long)
}
