/*
 * Defines the Room row for the my_plants table. It holds both owned plants and wish-list plants,
 * told apart by wantToGrow. Status defaults to the healthy constant, both timestamps default to
 * the moment the object is built, and the comma-joined tags are parsed on demand.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 我的花花草草 / 想养的植物 的统一数据表。
 *
 * - wantToGrow=false => "我的花花草草"（已在养/已种下）
 * - wantToGrow=true  => "想养的植物"（愿望单）
 */
@Entity(tableName = "my_plants")
data class PlantEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val status: String = STATUS_HEALTHY,
    val coverUri: String? = null,
    val note: String? = null,
    // 逗号分隔的标签串，例如 "阳台,易活"
    val tags: String = "",
    val pinned: Boolean = false,
    // 加入时间
    val addedAt: Long = System.currentTimeMillis(),
    // 首次建档时间
    val createdAt: Long = System.currentTimeMillis(),
    // 最近一次完成"浇水/照护"的时间(ms)；0 表示从未照护
    val lastCareAt: Long = 0L,
    val wantToGrow: Boolean = false,
    // 建议浇水间隔(天，默认 3 天)
    val waterIntervalDays: Int = 3
) {
    /**
     * Splits on commas, trims each piece and drops blanks, so "a, ,b " gives [a, b] and an empty
     * tags string gives an empty list.
     */
    fun tagList(): List<String> =
        tags.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    companion object {
        /**
         * Statuses are stored as plain strings, and these are the only three declared here.
         */
        const val STATUS_HEALTHY = "healthy"
        const val STATUS_SICK    = "sick"
        const val STATUS_DORMANT = "dormant"
    }
}
