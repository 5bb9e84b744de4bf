/*
 * Maps free-text plant parent types from the API onto six fixed groups plus a catch-all, and sorts
 * group keys into a fixed display order. A key is also its own label, so the grouping and the
 * label share one string.
 */
package com.example.androidemptyproject.data

/** 养护分类的大类：接口给出的 parentTypeValue 归并为固定的几组，按固定顺序展示。 */
object CareParentTypeLabels {
    private val ORDER = listOf("观花", "观叶", "木本", "多肉", "球根", "香草")
    const val OTHER = "其他"

    /**
     * Trims first, so " 观花 " groups as 观花; null, a blank value or any type outside the six groups
     * all become OTHER.
     */
    fun groupKey(parentTypeValue: String?): String =
        parentTypeValue?.trim()?.takeIf { it in ORDER } ?: OTHER

    /**
     * Keys outside ORDER, OTHER among them, get index 6 and sort after every known group. sortedBy
     * is stable, so such keys keep their incoming order among themselves.
     */
    fun sortKeys(keys: Collection<String>): List<String> =
        keys.sortedBy { ORDER.indexOf(it).let { i -> if (i < 0) ORDER.size else i } }

    fun label(key: String): String = key
}
