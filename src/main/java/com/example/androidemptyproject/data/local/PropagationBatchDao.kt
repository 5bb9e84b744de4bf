/*
 * Declares Room access for propagation_batches. observeAll streams batches newest-first and emits
 * again when the table changes, while getAll returns that same order once. The remaining calls
 * each work on a single row.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PropagationBatchDao {
    @Query("SELECT * FROM propagation_batches ORDER BY created_at DESC")
    fun observeAll(): Flow<List<PropagationBatchEntity>>

    /**
     * Returns the newly generated row id.
     */
    @Insert
    suspend fun insert(batch: PropagationBatchEntity): Long

    @Update
    suspend fun update(batch: PropagationBatchEntity)

    /**
     * An id that matches no row deletes nothing and does not fail.
     */
    @Query("DELETE FROM propagation_batches WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("SELECT * FROM propagation_batches WHERE id = :id")
    suspend fun getById(id: Long): PropagationBatchEntity?

    @Query("SELECT * FROM propagation_batches ORDER BY created_at DESC")
    suspend fun getAll(): List<PropagationBatchEntity>
}
