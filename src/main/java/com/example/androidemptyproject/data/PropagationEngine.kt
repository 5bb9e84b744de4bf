/*
 * Models the rooting of plant cuttings as five fixed stages and turns a batch's variety, method,
 * cutting counts and current stage into display figures. Stage numbers are clamped to 1..5 before
 * any lookup, so out-of-range stages map to the first or last stage instead of failing. assess
 * combines the day estimate, progress percentage, survival rate, badge and promotion check; every
 * other function is pure and can be called on its own, with no mutable state shared between calls.
 */
package com.example.androidemptyproject.data

object PropagationEngine {

    const val MIN_STAGE = 1
    const val MAX_STAGE = 5
    const val MIN_CUTTINGS = 1
    const val MAX_CUTTINGS = 20

    val VARIETY_PRESETS: List<String> = listOf(
        "蔷薇",
        "月季",
        "绣球",
        "茉莉",
        "绿萝",
        "多肉"
    )

    val METHOD_PRESETS: List<String> = listOf(
        "水培扦插",
        "蛭石生根",
        "珍珠岩闷养",
        "分株压条"
    )

    /**
     * Order matters: stageSpec indexes this list by stage minus one. dayFraction is the share of
     * the total expected days by which that stage should be reached, rising to 1.00 at stage 5.
     */
    val STAGES: List<StageSpec> = listOf(
        StageSpec(1, "01", "愈伤形成", "保持基质微润，避免阳光直射，每2天检查切口是否发黑。", 0.20),
        StageSpec(2, "02", "萌发白根", "可见白色根点，水培每3天换清水，基质保持散射通风。", 0.45),
        StageSpec(3, "03", "根系健壮", "白根延伸成须，可开始晨间柔和散射光，勿施浓肥。", 0.70),
        StageSpec(4, "04", "移栽假植", "选用疏松透气小口径盆土缓苗，浇透定根水后遮阴3天。", 0.88),
        StageSpec(5, "05", "独立服盆", "新芽萌动且根系抓土稳固，可一键转正入盆，步入常规养护。", 1.00)
    )

    data class StageSpec(
        val stage: Int,
        val code: String,
        val title: String,
        val careTip: String,
        val dayFraction: Double
    )

    data class PropagationAssessment(
        val stageSpec: StageSpec,
        val expectedTotalDays: Int,
        val currentStageTargetDay: Int,
        val stageProgressPercent: Int,
        val survivalRatePercent: Int,
        val survivalBadge: String,
        val canPromote: Boolean
    )

    fun stageSpec(stage: Int): StageSpec {
        val normalized = stage.coerceIn(MIN_STAGE, MAX_STAGE)
        return STAGES[normalized - 1]
    }

    /**
     * Variety keywords are matched by substring, and the first matching branch wins. The method
     * must match exactly after trimming. For example, 蔷薇 with 水培扦插 gives 28 - 4 = 24 days, and an
     * unknown variety with 分株压条 gives 25 + 5 = 30.
     */
    fun expectedTotalDays(variety: String, method: String): Int {
        val base = when {
            variety.trim().contains("绿萝") || variety.trim().contains("吊兰") -> 14
            variety.trim().contains("多肉") || variety.trim().contains("景天") -> 21
            variety.trim().contains("绣球") -> 24
            variety.trim().contains("茉莉") -> 26
            variety.trim().contains("蔷薇") || variety.trim().contains("月季") -> 28
            variety.trim().contains("山茶") || variety.trim().contains("栀子") -> 32
            else -> 25
        }
        val methodAdjust = when (method.trim()) {
            "水培扦插" -> -4
            "蛭石生根" -> 0
            "珍珠岩闷养" -> -2
            "分株压条" -> 5
            else -> 0
        }
        // Keeps every estimate within 10 to 45 days, whatever the inputs.
        return (base + methodAdjust).coerceIn(10, 45)
    }

    fun expectedDaysForStage(variety: String, method: String, stage: Int): Int {
        val total = expectedTotalDays(variety, method)
        val fraction = stageSpec(stage).dayFraction
        // toInt truncates, so 24 days at stage 2 gives 24 * 0.45 = 10.8, which becomes 10.
        return (total * fraction).toInt().coerceAtLeast(1)
    }

    /**
     * Progress rises in even steps of 20, so stage 3 gives 60 and stage 5 gives 100, independent
     * of days.
     */
    fun stageProgressPercent(stage: Int): Int =
        stage.coerceIn(MIN_STAGE, MAX_STAGE) * 20

    fun survivalRatePercent(survivingCount: Int, totalCuttings: Int): Int {
        // Returns 0 instead of dividing by zero. Surviving is clamped, so 7 of 5 counts as 100.
        // Truncation makes 2 of 3 give 66.
        if (totalCuttings <= 0) return 0
        val surviving = survivingCount.coerceIn(0, totalCuttings)
        return ((surviving * 100.0) / totalCuttings).toInt().coerceIn(0, 100)
    }

    fun survivalBadgeLabel(ratePercent: Int): String = when {
        ratePercent >= 80 -> "状态极佳"
        ratePercent >= 50 -> "稳步生根"
        else -> "需重点呵护"
    }

    /**
     * The upper bound is raised to at least 1, so a batch with zero cuttings can still hold a
     * count of 1.
     */
    fun adjustSurvivingCount(current: Int, delta: Int, totalCuttings: Int): Int =
        (current + delta).coerceIn(0, totalCuttings.coerceAtLeast(1))

    fun nextStage(currentStage: Int): Int =
        (currentStage + 1).coerceAtMost(MAX_STAGE)

    /**
     * Promotion needs the final stage, at least one survivor, and no positive promotedPlantId. Any
     * positive id is treated as already promoted.
     */
    fun canPromoteToPlant(
        stage: Int,
        survivingCount: Int,
        promotedPlantId: Long
    ): Boolean =
        stage >= MAX_STAGE && survivingCount > 0 && promotedPlantId <= 0L

    fun assess(
        variety: String,
        method: String,
        totalCuttings: Int,
        survivingCount: Int,
        currentStage: Int,
        promotedPlantId: Long = 0L
    ): PropagationAssessment {
        val spec = stageSpec(currentStage)
        val totalDays = expectedTotalDays(variety, method)
        val stageTarget = expectedDaysForStage(variety, method, currentStage)
        return PropagationAssessment(
            stageSpec = spec,
            expectedTotalDays = totalDays,
            currentStageTargetDay = stageTarget,
            stageProgressPercent = stageProgressPercent(currentStage),
            survivalRatePercent = survivalRatePercent(survivingCount, totalCuttings),
            survivalBadge = survivalBadgeLabel(
                survivalRatePercent(survivingCount, totalCuttings)
            ),
            canPromote = canPromoteToPlant(currentStage, survivingCount, promotedPlantId)
        )
    }
}
