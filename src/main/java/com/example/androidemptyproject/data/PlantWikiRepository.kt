/*
 * Serves a fixed in-memory plant guide of eight entries, looked up by id or filtered by type and
 * by a name/alias search. Nothing is loaded or cached, so every call reads the same list.
 */
package com.example.androidemptyproject.data

import android.content.Context

/** 本地离线图鉴：内置条目，按名称/别名搜索并按类型筛选。 */
class PlantWikiRepository(@Suppress("UNUSED_PARAMETER") context: Context) {

    /**
     * Returns the shared list itself in declaration order.
     */
    fun all(): List<PlantWikiEntry> = ENTRIES

    /**
     * Null when no entry has the exact id. Ids are compared case-sensitively.
     */
    fun byId(id: String): PlantWikiEntry? = ENTRIES.find { it.id == id }

    /** A blank query matches every entry; a null type keeps every type. */
    fun search(query: String, type: String?): List<PlantWikiEntry> = ENTRIES.filter { e ->
        (type == null || e.type == type) &&
            (query.isBlank() || e.name.contains(query, true) || e.alias.contains(query, true))
    }

    /**
     * The entries are the only data source, so adding a plant to the guide means adding a line
     * here.
     */
    companion object {
        /**
         * An empty alias never matches a non-blank query. For example, search("绿", "观叶") returns
         * only 绿萝, because 吊兰 has neither that text nor an alias.
         */
        private val ENTRIES = listOf(
            PlantWikiEntry("rose", "蔷薇", "野蔷薇", "观花", "中等", "全日照", "见干见湿", "攀援灌木，春末花墙，喜通风。"),
            PlantWikiEntry("chinarose", "月季", "月月红", "观花", "中等", "全日照", "见干见湿", "四季开花，花后修剪促复花。"),
            PlantWikiEntry("hydrangea", "绣球", "八仙花", "观花", "中等", "散射光", "喜湿", "需水大，夏季遮阴防焦叶。"),
            PlantWikiEntry("jasmine", "茉莉", "", "观花", "容易", "全日照", "喜湿", "喜微酸土，晒足太阳花多味浓。"),
            PlantWikiEntry("pothos", "绿萝", "黄金葛", "观叶", "容易", "散射光", "见干见湿", "耐阴好养，可水培。"),
            PlantWikiEntry("spider", "吊兰", "", "观叶", "容易", "散射光", "见干见湿", "走茎小苗随剪随活。"),
            PlantWikiEntry("succulent", "多肉", "多肉植物", "多肉", "容易", "全日照", "宁干勿湿", "颗粒土为主，度夏控水。"),
            PlantWikiEntry("rosemary", "迷迭香", "", "香草", "中等", "全日照", "耐旱", "忌闷湿积水，常掐尖促分枝。"),
        )
    }
}
