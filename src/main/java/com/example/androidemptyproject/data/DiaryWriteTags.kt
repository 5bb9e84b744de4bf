/*
 * Lists the preset tags offered when writing a diary, as string resource ids.
 */
package com.example.androidemptyproject.data

import com.example.androidemptyproject.R

/** 写日记的预设标签。 */
object DiaryWriteTags {
    /**
     * Holds resource ids, not text, so the UI resolves each id with a Context. The list order is
     * the display order.
     */
    val presets: List<Int> = listOf(
        R.string.diary_tag_water,
        R.string.diary_tag_fertilize,
        R.string.diary_tag_repot,
        R.string.diary_tag_cutting,
        R.string.diary_tag_promoted,
    )
}
