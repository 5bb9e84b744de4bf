/*
 * Stores a one-way dismissed flag for the solar card in the features preferences; it reads false
 * until dismissSolarCard is called.
 */
package com.example.androidemptyproject.util

/** 功能开关与一次性提示的持久化状态。 */
object FeaturePrefs {
    private val prefs get() = UserPrefs.prefs("features")

    fun dismissSolarCard() = prefs.edit().putBoolean("solar_card_dismissed", true).apply()

    fun isSolarCardDismissed(): Boolean = prefs.getBoolean("solar_card_dismissed", false)
}
