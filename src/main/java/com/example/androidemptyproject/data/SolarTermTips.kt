/*
 * Finds the solar term in effect for a date and supplies its flower and vegetable tips and
 * subtitles. There are 24 terms, each with a fixed start month and day, and the tip pair is shared
 * by season. The term lookup depends on TERMS being sorted by start date.
 */
package com.example.androidemptyproject.data

import java.util.Calendar

/** 二十四节气花事提示：按日期找到当前节气，给出花事与菜畦两句。 */
object SolarTermTips {
    /**
     * month is 1-based and, with day, marks the term's fixed yearly start. The actual astronomical
     * date can move by a day from year to year.
     */
    data class Term(
        val name: String,
        val month: Int,
        val day: Int,
        val flowerQuote: String,
        val vegQuote: String,
    )

    /**
     * Each season pair is (flower tip, vegetable tip). t() unpacks it into flowerQuote and
     * vegQuote in that order.
     */
    private val SPRING = "春暖萌动，蔷薇月季抽新枝，适合扦插与换盆。" to "春播正当时，小葱菠菜可撒种。"
    private val SUMMER = "盛夏通风遮阴，早晚浇透，绣球茉莉正当花期。" to "瓜豆上架，及时搭架与追肥。"
    private val AUTUMN = "秋凉复花，残花修剪后薄肥勤施。" to "秋播萝卜白菜，间苗保墒。"
    private val WINTER = "入冬控水，球根水培避光生根，室内注意通风。" to "冬季覆盖保温，阳台蒜苗可水培。"

    /**
     * The list must stay in ascending calendar order from 小寒 to 冬至, because currentTerm takes the
     * last entry that has started.
     */
    val TERMS: List<Term> = listOf(
        t("小寒", 1, 5, WINTER), t("大寒", 1, 20, WINTER), t("立春", 2, 4, SPRING), t("雨水", 2, 19, SPRING),
        t("惊蛰", 3, 5, SPRING), t("春分", 3, 20, SPRING), t("清明", 4, 4, SPRING), t("谷雨", 4, 20, SPRING),
        t("立夏", 5, 5, SUMMER), t("小满", 5, 21, SUMMER), t("芒种", 6, 5, SUMMER), t("夏至", 6, 21, SUMMER),
        t("小暑", 7, 7, SUMMER), t("大暑", 7, 22, SUMMER), t("立秋", 8, 7, AUTUMN), t("处暑", 8, 23, AUTUMN),
        t("白露", 9, 7, AUTUMN), t("秋分", 9, 23, AUTUMN), t("寒露", 10, 8, AUTUMN), t("霜降", 10, 23, AUTUMN),
        t("立冬", 11, 7, WINTER), t("小雪", 11, 22, WINTER), t("大雪", 12, 7, WINTER), t("冬至", 12, 21, WINTER),
    )

    private fun t(name: String, month: Int, day: Int, quotes: Pair<String, String>) =
        Term(name, month, day, quotes.first, quotes.second)

    /** The latest term whose start date is on or before the given day; before 小寒 it is 冬至. */
    fun currentTerm(now: Calendar = Calendar.getInstance()): Term {
        // Calendar.MONTH is zero-based, hence the +1 to compare with the 1-based term months.
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)
        // For example, March 10 matches every term up to 惊蛰 (3/5), which is the last one that has
        // started. Before January 5 no term matches, so the year wraps back to 冬至.
        return TERMS.lastOrNull { it.month < month || (it.month == month && it.day <= day) } ?: TERMS.last()
    }

    /**
     * For example 冬至 gives "冬至 · 12月21日起 · 花事". The date shown is the table's start date, not the
     * given day.
     */
    fun subtitleForFlower(term: Term): String = "${term.name} · ${term.month}月${term.day}日起 · 花事"

    fun subtitleForVeg(term: Term): String = "${term.name} · ${term.month}月${term.day}日起 · 菜畦"
}
