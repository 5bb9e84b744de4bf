/*
 * Keeps bookmarked article ids as a string set under the "article" key of the shared bookmarks
 * preferences, converting to and from Int.
 */
package com.example.androidemptyproject.util

/** 文章收藏（按文章 id）。toggle 返回切换后是否已收藏。 */
object ArticleBookmarkStore {
    private val prefs get() = UserPrefs.prefs("bookmarks")

    fun bookmarkedIds(): Set<Int> =
        prefs.getStringSet("article", emptySet()).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()

    fun isBookmarked(id: Int): Boolean = id in bookmarkedIds()

    fun toggle(id: Int): Boolean {
        val ids = bookmarkedIds().toMutableSet()
        // If remove succeeds the id was saved, so the result is false; otherwise add inserts it
        // and returns true.
        val saved = if (ids.remove(id)) false else ids.add(id)
        prefs.edit().putStringSet("article", ids.map { it.toString() }.toSet()).apply()
        return saved
    }
}
