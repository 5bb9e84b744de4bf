/*
 * Derives a gardener level and four medals from plain counts and propagation batches.
 * computeMedals delegates the survival percentage to PropagationEngine. Nothing is stored, so
 * every call recomputes from its arguments.
 */
package com.example.androidemptyproject.data

import com.example.androidemptyproject.data.local.PropagationBatchEntity

/**
 * 园丁等级与勋章（本地规则）
 */
object MineLevelHelper {

    /**
     * For example, streak 14, plants 6 and monthly care 30 give 1 + 2 + 1 + 2 = 6. Any result is
     * clamped to 1..99.
     */
    fun computeLevel(streak: Int, plantCount: Int, monthCareCount: Int): Int {
        val raw = 1 + streak / 7 + plantCount / 5 + monthCareCount / 15
        return raw.coerceIn(1, 99)
    }

    /** 距下一级还需多少天连续签到 */
    fun daysToNextLevel(streak: Int, plantCount: Int, monthCareCount: Int): Int {
        val level = computeLevel(streak, plantCount, monthCareCount)
        // At the cap no further level exists, so this reports 0 instead of a day count.
        if (level >= 99) return 0
        // Only the streak term can rise by checking in: it gains a level at the next multiple of
        // 7, whatever plants and care add. Streak 10 gives 14 − 10 = 4 days. The result is floored
        // at 1.
        val needStreak = (streak / 7 + 1) * 7 - streak
        return needStreak.coerceAtLeast(1)
    }

    data class GardeningMedal(
        val id: String,
        val title: String,
        val subtitle: String,
        val progressText: String,
        val unlocked: Boolean
    )

    fun computeMedals(
        diaryCount: Int,
        plantCount: Int,
        checkInStreak: Int,
        batches: List<PropagationBatchEntity>
    ): List<GardeningMedal> {
        /**
         * The best rate among all batches. An empty list yields 0.
         */
        val bestSurvivalBatch = batches.maxOfOrNull {
            PropagationEngine.survivalRatePercent(it.survivingCount, it.totalCuttings)
        } ?: 0
        /**
         * A batch counts as promoted when its promotedPlantId is positive.
         */
        val promotedBatches = batches.count { it.promotedPlantId > 0 }

        /**
         * The four medals always come back in this fixed order.
         */
        return listOf(
            GardeningMedal(
                id = "sprout",
                title = "初萌花友",
                subtitle = "记录第1篇花事或添加第1盆花",
                progressText = "${(diaryCount + plantCount).coerceAtMost(1)}/1",
                unlocked = diaryCount >= 1 || plantCount >= 1
            ),
            GardeningMedal(
                id = "diligent",
                title = "勤勉花匠",
                subtitle = "连签≥3天 或 记满5篇花事",
                progressText = "连签${checkInStreak}天 · ${diaryCount}篇",
                unlocked = checkInStreak >= 3 || diaryCount >= 5
            ),
            GardeningMedal(
                id = "propagator",
                title = "育苗能手",
                subtitle = "至少1批育苗且成活率≥75%",
                progressText = if (batches.isEmpty()) "0批" else "最高成活 $bestSurvivalBatch%",
                unlocked = batches.isNotEmpty() && bestSurvivalBatch >= 75
            ),
            GardeningMedal(
                id = "collector",
                title = "蔷薇藏家",
                subtitle = "拥有≥5盆花 且 完成≥1次育苗转正",
                progressText = "${plantCount}盆 · 转正${promotedBatches}次",
                unlocked = plantCount >= 5 && promotedBatches >= 1
            )
        )
    }
}
