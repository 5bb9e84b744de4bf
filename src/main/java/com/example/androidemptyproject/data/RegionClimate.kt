/*
 * Keeps the seven calendar regions in display order, with an emoji, a province list and a climate
 * note for each.
 */
package com.example.androidemptyproject.data

/** 地区气候：日历按地区筛选时使用的地区顺序与说明。 */
object RegionClimate {
    data class Info(val emoji: String, val provinces: String, val climate: String)

    /**
     * linkedMapOf keeps insertion order, which is what makes the region order stable.
     */
    private val INFO: Map<String, Info> = linkedMapOf(
        "华北" to Info("🏯", "北京 天津 河北 山西 内蒙古", "温带季风，冬冷干燥，春季多风"),
        "东北" to Info("❄️", "辽宁 吉林 黑龙江", "冬季漫长严寒，生长期短"),
        "华东" to Info("🌊", "上海 江苏 浙江 安徽 福建 江西 山东", "四季分明，梅雨湿热"),
        "华中" to Info("🌾", "河南 湖北 湖南", "夏热冬冷，雨热同期"),
        "华南" to Info("🌴", "广东 广西 海南", "高温多雨，全年少霜"),
        "西南" to Info("⛰️", "重庆 四川 贵州 云南 西藏", "山地气候多样，昼夜温差大"),
        "西北" to Info("🏜️", "陕西 甘肃 青海 宁夏 新疆", "干旱少雨，光照充足"),
    )

    /**
     * Computed once from the map, so it lists the seven names in the order above.
     */
    val orderedRegions: List<String> = INFO.keys.toList()

    /**
     * Null for a region name that is not one of the seven keys, for example one with extra spaces.
     */
    fun info(region: String): Info? = INFO[region]
}
