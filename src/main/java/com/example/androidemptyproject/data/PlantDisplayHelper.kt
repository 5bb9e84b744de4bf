/*
 * Turns stored plant status and care-type strings into localized text. Every lookup falls back to
 * a default resource instead of failing on an unknown value.
 */
package com.example.androidemptyproject.data

import android.content.Context
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.PlantEntity

/** 植物状态与养护类型的展示文字。 */
object PlantDisplayHelper {
    /**
     * Any status other than sick or dormant, including an empty or misspelled one, is shown as
     * healthy.
     */
    fun statusLabel(ctx: Context, status: String): String = ctx.getString(
        when (status) {
            PlantEntity.STATUS_SICK -> R.string.status_sick
            PlantEntity.STATUS_DORMANT -> R.string.status_dormant
            else -> R.string.status_healthy
        },
    )

    /**
     * A type outside the four listed actions, for example "status", uses the generic status label.
     */
    fun careTypeLabel(ctx: Context, type: String): String = ctx.getString(
        when (type) {
            "water" -> R.string.care_type_water
            "fertilize" -> R.string.care_type_fertilize
            "prune" -> R.string.care_type_prune
            "repot" -> R.string.care_type_repot
            else -> R.string.care_type_status
        },
    )

    /**
     * Formats the care-type label into care_success_fmt, so the unknown-type fallback applies here
     * too.
     */
    fun careSuccessMessage(ctx: Context, type: String): String =
        ctx.getString(R.string.care_success_fmt, careTypeLabel(ctx, type))
}
