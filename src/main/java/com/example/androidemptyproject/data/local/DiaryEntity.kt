package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// 植物日记——用文字/照片记录植物的生长与养护心得,可关联到某棵植物(也可不关联)。
@Entity(tableName = "diaries")
data class DiaryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val content: String,
    val imageUri: String? = null,
    val plantStatus: String? = null,   // 当时的植物状态描述
    val tags: String? = null,          // 标签
    val plantId: Long = 0,             // >0 表示关联某棵植物;0 为自由日记
    val createdAt: Long = System.currentTimeMillis()
)
