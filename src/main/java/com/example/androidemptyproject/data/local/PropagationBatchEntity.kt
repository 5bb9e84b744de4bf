/*
 * Defines the Room row for one propagation batch of cuttings. It tracks the survivor count, the
 * current stage, an optional mother plant and the my_plants id the batch was promoted to. Column
 * defaults of 0 mean no mother plant chosen and not yet promoted, and syncState starts as the
 * pending value.
 */
package com.example.androidemptyproject.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 扦插（繁殖）批次
 */
@Entity(tableName = "propagation_batches")
data class PropagationBatchEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val variety: String,                        // 品种名
    @ColumnInfo(name = "mother_plant_id", defaultValue = "0")
    val motherPlantId: Long = 0,                // 母本 id，=0=未选
    @ColumnInfo(name = "mother_plant_name")
    val motherPlantName: String? = null,        // 母本名
    val method: String,                         // 水插 / 沙插 ...
    val totalCuttings: Int,                     // 插了多少根
    val survivingCount: Int,                    // 存活数量
    val currentStage: Int = 1,                  // 当前阶段，从 1 开始
    val envNote: String? = null,                // 当前环境备注
    val stageNotes: String? = null,             // 阶段备注
    @ColumnInfo(name = "promoted_plant_id", defaultValue = "0")
    val promotedPlantId: Long = 0,              // 出圃后晋升为的 my_plants.id，未出圃=0
    @ColumnInfo(name = "sync_state", defaultValue = "PENDING")
    val syncState: String = SYNC_PENDING,        // PENDING / SYNCED
    @ColumnInfo(name = "sync_receipt_id")
    val syncReceiptId: String? = null,
    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * syncState holds one of these two strings, and new rows start as SYNC_PENDING, which matches
     * the column default.
     */
    companion object {
        const val SYNC_PENDING = "PENDING"
        const val SYNC_SYNCED = "SYNCED"
    }
}
