/*
 * Counts the whole days left before a plant's next watering from its last care time and its
 * interval.
 */
package com.example.androidemptyproject.util

import com.example.androidemptyproject.data.local.PlantEntity
import java.util.concurrent.TimeUnit

/** 浇水排期：距下次浇水还有几天（0 表示今天就该浇）。 */
object CareScheduleHelper {
    fun daysUntilWater(p: PlantEntity, now: Long = System.currentTimeMillis()): Int {
        // A non-positive lastCareAt counts as never cared for, so watering is due today.
        if (p.lastCareAt <= 0L) return 0
        val interval = p.waterIntervalDays.coerceAtLeast(1)
        val daysSince = TimeUnit.MILLISECONDS.toDays((now - p.lastCareAt).coerceAtLeast(0L)).toInt()
        // Interval 3 with care 1 day ago gives 2. Care 5 days ago gives -2, clamped to 0. A
        // lastCareAt in the future counts as 0 days since.
        return (interval - daysSince).coerceAtLeast(0)
    }
}
