/*
 * Keeps bookmarked wiki ids as strings under the "wiki" key, in the same bookmarks preferences
 * file as article bookmarks.
 */
package com.example.androidemptyproject.util

/** 图鉴收藏（按图鉴 id）。toggle 返回切换后是否已收藏。 */
object WikiBookmarkStore {
    private val prefs get() = UserPrefs.prefs("bookmarks")

    fun bookmarkedIds(): Set<String> = prefs.getStringSet("wiki", emptySet()).orEmpty().toSet()

    fun isBookmarked(id: String): Boolean = id in bookmarkedIds()

    fun toggle(id: String): Boolean {
        val ids = bookmarkedIds().toMutableSet()
        // The result is false when the id was present and removed; otherwise add inserts it and
        // returns true.
        val saved = if (ids.remove(id)) false else ids.add(id)
        prefs.edit().putStringSet("wiki", ids).apply()
        return saved
    }
}
