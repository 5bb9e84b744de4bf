/*
 * Treats watering as due exactly when CareScheduleHelper reports zero days left, passing now
 * through so callers can fix the time.
 */
package com.example.androidemptyproject.util

import com.example.androidemptyproject.data.local.PlantEntity

/** 是否已到浇水周期：从未照护，或距上次照护已满浇水间隔。 */
object PlantWaterHelper {
    fun isWaterDue(p: PlantEntity, now: Long = System.currentTimeMillis()): Boolean =
        CareScheduleHelper.daysUntilWater(p, now) == 0
}
