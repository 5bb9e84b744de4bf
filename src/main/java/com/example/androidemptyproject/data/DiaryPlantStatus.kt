package com.example.androidemptyproject.data

import android.content.Context
import com.example.androidemptyproject.R

/** 写日记时可选的植物状态：存储键与展示文字。 */
object DiaryPlantStatus {
    val options: List<Pair<String, Int>> = listOf(
        "new_leaf" to R.string.diary_status_new_leaf,
        "budding" to R.string.diary_status_budding,
        "blooming" to R.string.diary_status_blooming,
        "yellow_leaf" to R.string.diary_status_yellow_leaf,
        "pest" to R.string.diary_status_pest,
    )

    /** Null for a missing or unknown status, so callers can leave it out. */
    fun label(ctx: Context, status: String?): String? =
        options.firstOrNull { it.first == status }?.let { ctx.getString(it.second) }
}
