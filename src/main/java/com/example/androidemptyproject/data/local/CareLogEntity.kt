package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// 养护日志：一次浇水/施肥/修剪/换盆/状态记录，归属于某棵植物。
@Entity(tableName = "care_logs")
data class CareLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val plantId: Long,
    val type: String,                  // water / fertilize / prune / repot / status
    val note: String? = null,
    val imageUri: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
