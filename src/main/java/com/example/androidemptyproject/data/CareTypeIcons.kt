/*
 * Picks one emoji per care group key, with a potted plant for any other key.
 */
package com.example.androidemptyproject.data

/** 养护大类的图标。 */
object CareTypeIcons {
    /**
     * Matches the same six strings as CareParentTypeLabels.ORDER, so OTHER falls through to the
     * default icon.
     */
    fun emoji(key: String): String = when (key) {
        "观花" -> "🌸"
        "观叶" -> "🌿"
        "木本" -> "🌳"
        "多肉" -> "🌵"
        "球根" -> "🧅"
        "香草" -> "🌱"
        else -> "🪴"
    }
}
