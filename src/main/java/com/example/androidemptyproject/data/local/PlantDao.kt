/*
 * Declares the Room queries on my_plants: a live list, live totals per status, a one-shot list,
 * lookup by id, and insert, update and delete. Both list queries put pinned plants first and then
 * the most recently added, so screens and one-shot callers see the same order.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation of this interface.
 */
@Dao
interface PlantDao {
    /**
     * Same ordering as allPlants, but re-emits on every change to the table.
     */
    @Query("SELECT * FROM my_plants ORDER BY pinned DESC, addedAt DESC")
    fun observePlants(): Flow<List<PlantEntity>>

    @Query("SELECT COUNT(*) FROM my_plants")
    fun observePlantCount(): Flow<Int>

    /**
     * The status counts compare literal strings, so a plant stored with any other status value is
     * counted by none of the three.
     */
    @Query("SELECT COUNT(*) FROM my_plants WHERE status = 'healthy'")
    fun observeHealthyCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM my_plants WHERE status = 'dormant'")
    fun observeDormantCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM my_plants WHERE status = 'sick'")
    fun observeSickCount(): Flow<Int>

    /**
     * One-shot snapshot for callers that filter in memory, such as the overdue-watering check.
     */
    @Query("SELECT * FROM my_plants ORDER BY pinned DESC, addedAt DESC")
    suspend fun allPlants(): List<PlantEntity>

    /**
     * Null when no row has the id.
     */
    @Query("SELECT * FROM my_plants WHERE id = :id")
    suspend fun getById(id: Long): PlantEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(plant: PlantEntity): Long

    /**
     * Matches the row by primary key. A plant whose id is not in the table updates nothing.
     */
    @Update
    suspend fun update(plant: PlantEntity)

    /**
     * Does not remove the plant's care logs. CareLogDao.deleteForPlant does that.
     */
    @Query("DELETE FROM my_plants WHERE id = :id")
    suspend fun delete(id: Long)
}
