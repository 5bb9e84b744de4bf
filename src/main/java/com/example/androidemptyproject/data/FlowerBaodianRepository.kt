/*
 * Serves modules, categories, articles and month calendars by trying the remote API through
 * safeApiCall and, when that reports Failure, answering from lists held in the companion object
 * instead. The public suspend methods share one pattern: the remote Success either passes through
 * or is unwrapped to its items, and Failure is swapped for a Success built by a matching private
 * offline method. Four of the five methods therefore never return Failure. Only article() can
 * still report the original Failure, when the requested id is absent from the bundled articles.
 * Offline answers apply the same filters the API receives: module code, category id, month and
 * region.
 */
package com.example.androidemptyproject.data

import com.example.androidemptyproject.net.api.FlowerArticleDto
import com.example.androidemptyproject.net.api.FlowerArticleListData
import com.example.androidemptyproject.net.api.FlowerBaodianApi
import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.api.FlowerModuleDto
import com.example.androidemptyproject.net.base.BaseRepository
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.net.base.RetrofitClient

/**
 * Real API first, offline fallback.
 */
class FlowerBaodianRepository : BaseRepository() {

    /**
     * Built on first use, so the Retrofit service is created once per repository instance and only
     * when a request is made; lazy's default mode guards that first creation across threads.
     */
    private val api: FlowerBaodianApi by lazy { RetrofitClient.create(FlowerBaodianApi::class.java) }

    /**
     * A remote Success is unwrapped from its envelope to the bare item list. Any Failure becomes
     * the four bundled modules, so callers always get Success.
     */
    suspend fun modules(): NetworkResult<List<FlowerModuleDto>> =
        when (val r = safeApiCall { api.getModules() }) {
            is NetworkResult.Success -> NetworkResult.Success(r.data.items)
            is NetworkResult.Failure -> NetworkResult.Success(offlineModules())
        }

    /**
     * The module code goes to the API unchanged, null included. On Failure the same code picks the
     * bundled list, so the offline result follows the same module choice.
     */
    suspend fun categories(moduleCode: String?): NetworkResult<List<FlowerCategoryDto>> =
        when (val r = safeApiCall { api.getCategories(moduleCode) }) {
            is NetworkResult.Success -> NetworkResult.Success(r.data.items)
            is NetworkResult.Failure -> NetworkResult.Success(offlineCategories(moduleCode))
        }

    /**
     * A remote Success is returned whole, envelope included. On Failure the envelope is rebuilt:
     * items are the requested page of pageSize matches, total is the count of all matches, and page
     * and pageSize are echoed. For example, moduleCode "care", pageSize 5 yields 5 items with total
     * 10 for pages 1 and 2.
     */
    suspend fun articles(
        moduleCode: String? = null,
        categoryId: Int? = null,
        page: Int = 1,
        pageSize: Int = 20,
    ): NetworkResult<FlowerArticleListData> =
        when (val r = safeApiCall { api.getArticles(moduleCode, categoryId, page, pageSize) }) {
            is NetworkResult.Success -> r
            is NetworkResult.Failure -> NetworkResult.Success(
                FlowerArticleListData(
                    items = offlineArticles(moduleCode, categoryId)
                        .drop(((page - 1) * pageSize).coerceAtLeast(0))
                        .take(pageSize),
                    total = offlineArticles(moduleCode, categoryId).size,
                    page = page,
                    pageSize = pageSize,
                ),
            )
        }

    /**
     * Unlike the list methods, a single article has no empty default, so Failure survives unless
     * the id is bundled.
     */
    suspend fun article(id: Int): NetworkResult<FlowerArticleDto> =
        when (val r = safeApiCall { api.getArticle(id) }) {
            is NetworkResult.Success -> r
            is NetworkResult.Failure -> {
                // Searches every bundled article, care and wiki alike, by id alone, ignoring
                // module.
                val off = OFFLINE_ARTICLES.find { it.id == id }
                // For example, 9205 returns the bundled wiki article, while an id such as 1
                // returns the original Failure r unchanged, so its error details reach the caller.
                if (off != null) NetworkResult.Success(off) else r
            }
        }

    /**
     * On Failure the rows come from offlineCalendar with the same three arguments, so month and
     * region filtering behave the same offline as they were requested online.
     */
    suspend fun calendar(
        moduleCode: String?,
        month: Int? = null,
        regionName: String? = null,
    ): NetworkResult<List<FlowerCalendarRowDto>> =
        when (val r = safeApiCall { api.getCalendar(moduleCode, month, regionName) }) {
            is NetworkResult.Success -> NetworkResult.Success(r.data.items)
            is NetworkResult.Failure -> NetworkResult.Success(offlineCalendar(moduleCode, month, regionName))
        }

    /**
     * The first argument of each entry is one of the companion's module codes, so an offline
     * module list and the offline categories, articles and calendars share the same codes.
     */
    private fun offlineModules() = listOf(
        FlowerModuleDto(MODULE_WIKI, "本地图鉴", "本地图鉴", 1),
        FlowerModuleDto(MODULE_CARE, "养护手账", "养护手账", 2),
        FlowerModuleDto(MODULE_FLOWER_CAL, "花开月序", "花开月序", 3),
        FlowerModuleDto(MODULE_VEG_CAL, "菜畦节令", "菜畦节令", 4),
    )

    /**
     * Only the wiki and care codes have category lists of their own. Any other non-null code,
     * including both calendar codes, falls to the care list.
     */
    private fun offlineCategories(moduleCode: String?): List<FlowerCategoryDto> = when (moduleCode) {
        MODULE_WIKI -> OFFLINE_WIKI_CATEGORIES
        MODULE_CARE -> OFFLINE_CARE_CATEGORIES
        // With no module given, both lists are joined, care first: 10 + 6 = 16 categories.
        null -> OFFLINE_CARE_CATEGORIES + OFFLINE_WIKI_CATEGORIES
        else -> OFFLINE_CARE_CATEGORIES
    }

    /**
     * A null argument acts as a wildcard, so calling with both null returns all 16 bundled
     * articles in declaration order. A code or id that matches nothing yields an empty list rather
     * than an error.
     */
    private fun offlineArticles(moduleCode: String?, categoryId: Int?): List<FlowerArticleDto> =
        OFFLINE_ARTICLES.filter { a ->
            (moduleCode == null || a.moduleCode == moduleCode) &&
                (categoryId == null || a.categoryId == categoryId)
        }

    /**
     * Picks a table by module, filters by month, then stamps each row with the requested module
     * code and a resolved region.
     */
    private fun offlineCalendar(
        moduleCode: String?,
        month: Int?,
        regionName: String?,
    ): List<FlowerCalendarRowDto> {
        // Null, empty or whitespace-only names fall back to DEFAULT_REGION, so offline rows always
        // carry a non-blank region.
        val region = regionName?.takeIf { it.isNotBlank() } ?: DEFAULT_REGION
        // Only the vegetable calendar code selects the vegetable table; null, wiki, care or
        // unknown codes all get the flower table.
        val all = if (moduleCode == MODULE_VEG_CAL) {
            OFFLINE_VEG_CALENDAR
        } else {
            OFFLINE_FLOWER_CALENDAR
        }
        // A null month keeps all 12 rows. A month outside 1..12 matches no row and gives an empty
        // list. copy overwrites the bundled module and region, so a null moduleCode comes back as
        // null in each row. For example, ("veg_calendar", 7, " ") gives one row, 9607, with region
        // DEFAULT_REGION.
        return all.filter { month == null || it.month == month }
            .map { it.copy(moduleCode = moduleCode, region = region) }
    }

    /**
     * Holds the module codes callers pass in, plus the bundled offline data. The data is built
     * once when the companion is first initialised and shared by every repository instance.
     */
    companion object {
        const val MODULE_WIKI = "wiki"
        const val MODULE_CARE = "care"
        const val MODULE_FLOWER_CAL = "flower_calendar"
        const val MODULE_VEG_CAL = "veg_calendar"
        const val DEFAULT_REGION = "华北"
        val REGIONS = RegionClimate.orderedRegions

        /**
         * Produces the body markup for bundled articles: one h3 heading, one intro paragraph, then
         * an unordered list with one li per entry in paragraphs, in order. An empty paragraphs
         * list still emits an empty ul pair.
         */
        private fun htmlArticle(title: String, intro: String, paragraphs: List<String>): String {
            val sb = StringBuilder()
            sb.append("<h3>").append(title).append("</h3>")
            sb.append("<p>").append(intro).append("</p>")
            sb.append("<ul>")
            paragraphs.forEach { p -> sb.append("<li>").append(p).append("</li>") }
            sb.append("</ul>")
            return sb.toString()
        }

        /**
         * The numbers 9101–9110 reappear as the first and fourth numbers of the care articles
         * below, one article per category. The trailing 1–10 follows list order.
         */
        private val OFFLINE_CARE_CATEGORIES = listOf(
            FlowerCategoryDto(9101, MODULE_CARE, "养护手账", "蔷薇", "🌹", null, "木本", 1),
            FlowerCategoryDto(9102, MODULE_CARE, "养护手账", "月季", "🌷", null, "观花", 2),
            FlowerCategoryDto(9103, MODULE_CARE, "养护手账", "绣球", "💠", null, "观花", 3),
            FlowerCategoryDto(9104, MODULE_CARE, "养护手账", "茉莉", "🌼", null, "香草", 4),
            FlowerCategoryDto(9105, MODULE_CARE, "养护手账", "绿萝", "🌿", null, "观叶", 5),
            FlowerCategoryDto(9106, MODULE_CARE, "养护手账", "吊兰", "🪴", null, "观叶", 6),
            FlowerCategoryDto(9107, MODULE_CARE, "养护手账", "多肉", "🌵", null, "多肉", 7),
            FlowerCategoryDto(9108, MODULE_CARE, "养护手账", "朱顶红", "🌺", null, "球根", 8),
            FlowerCategoryDto(9109, MODULE_CARE, "养护手账", "风信子", "🪻", null, "球根", 9),
            FlowerCategoryDto(9110, MODULE_CARE, "养护手账", "迷迭香", "🌱", null, "香草", 10),
        )

        /**
         * All six share one group title and the label 入门. Their numbers 9201–9206 pair with the
         * six wiki articles in the same way the care list does.
         */
        private val OFFLINE_WIKI_CATEGORIES = listOf(
            FlowerCategoryDto(9201, MODULE_WIKI, "入门序篇", "蔷薇扦插基质配比", "🌹", null, "入门", 1),
            FlowerCategoryDto(9202, MODULE_WIKI, "入门序篇", "浇水见干见湿口诀", "💧", null, "入门", 2),
            FlowerCategoryDto(9203, MODULE_WIKI, "入门序篇", "阳台散射与全日照区分", "☀️", null, "入门", 3),
            FlowerCategoryDto(9204, MODULE_WIKI, "入门序篇", "花后修剪与促发盲枝", "✂️", null, "入门", 4),
            FlowerCategoryDto(9205, MODULE_WIKI, "入门序篇", "常见黑斑与红蜘蛛排查", "🔍", null, "入门", 5),
            FlowerCategoryDto(9206, MODULE_WIKI, "入门序篇", "春秋季换盆洗根指南", "🪴", null, "入门", 6),
        )

        /**
         * Each entry's first number is what article() matches against. The fourth is what
         * offlineArticles compares with categoryId. In every entry both repeat a category number
         * above, so filtering by a category id yields exactly one article.
         */
        private val OFFLINE_ARTICLES: List<FlowerArticleDto> = listOf(
            FlowerArticleDto(
                9101, MODULE_CARE, "养护手账", 9101, "蔷薇", "蔷薇四季照拂：牵引、修剪与春花盛放",
                "光照充足、通风顺畅，春末初夏可开成花墙。", null, 420, 68,
                htmlArticle("蔷薇养护要点", "蔷薇喜全日照与疏松微酸性腐殖土，通风不良时易生白粉或黑斑。",
                    listOf(
                        "光照：每日保证 4~6 小时以上直射光，花量显著增多。",
                        "浇水：表土下 2~3 厘米发白即浇透，雨季注意垫高盆底防积水。",
                        "施肥：早春萌芽期施高氮薄肥，显蕾前改磷酸二氢钾促花。",
                        "扦插：花后半木质化枝条用蛭石或珍珠岩扦插，约 24~28 天可生根。",
                    )
                ),
            ),
            FlowerArticleDto(
                9102, MODULE_CARE, "养护手账", 9102, "月季", "月季复花关键：残花修剪与薄肥勤施",
                "勤修残花与盲枝，春夏秋三季轮番绽放。", null, 389, 54,
                htmlArticle("月季日常照拂", "月季属于强光喜肥植物，盆栽建议选用泥炭+珍珠岩+松鳞透气基质。",
                    listOf(
                        "浇水：春秋季约每 2~3 天一次，盛夏傍晚或清晨浇透避开正午。",
                        "修剪：花谢后从花下第二片五小叶上方 0.5 厘米斜剪，促发强笋。",
                        "病虫：定期检查叶背红蜘蛛与嫩梢蚜虫，保持阳台空气流通。",
                    )
                ),
            ),
            FlowerArticleDto(
                9103, MODULE_CARE, "养护手账", 9103, "绣球", "绣球调蓝与遮阴保湿全记录",
                "大叶绣球需水大但不耐暴晒，调酸可呈梦幻蓝。", null, 315, 49,
                htmlArticle("绣球养护手账", "绣球素有“吸水大户”之称，夏季烈日下需拉遮阳网防焦叶。",
                    listOf(
                        "水分：花期需水量大，早晚观察叶片若微蔫立即补水。",
                        "修剪：老枝开花品种花后 8 月前轻剪，新老枝品种早春可整枝。",
                        "繁殖：6~7 月取当年健壮半木质化嫩枝扦插，成活率极高。",
                    )
                ),
            ),
            FlowerArticleDto(
                9104, MODULE_CARE, "养护手账", 9104, "茉莉", "茉莉花香满室：晒足太阳与酸性水肥",
                "晒不死的茉莉，喜微酸肥沃砂壤与温暖光照。", null, 278, 41,
                htmlArticle("茉莉促花秘诀", "茉莉花芽在当年生新枝顶端分化，只有阳光充足才花多味浓。",
                    listOf(
                        "土壤：每隔半月可浇一次稀释硫酸亚铁或米醋水预防黄化。",
                        "修剪：每次花落立即短截，留 2~3 节芽点，很快再抽新花枝。",
                    )
                ),
            ),
            FlowerArticleDto(
                9105, MODULE_CARE, "养护手账", 9105, "绿萝", "绿萝室内常青：水培与土培防黄叶",
                "耐阴好养，散射光处即可舒展翠绿叶片。", null, 510, 72,
                htmlArticle("绿萝照拂指南", "绿萝怕强光暴晒与冬季寒风，室内 18~28℃ 生长最旺。",
                    listOf(
                        "浇水：土表发干再浇透，叶面可定期喷雾除尘。",
                        "扦插：剪带气生根的茎节水培，约 10~14 天长出洁白水根。",
                    )
                ),
            ),
            FlowerArticleDto(
                9106, MODULE_CARE, "养护手账", 9106, "吊兰", "吊兰走茎繁殖与叶尖干枯应对",
                "净化空气能手，走茎小苗随剪随活。", null, 240, 33,
                htmlArticle("吊兰养护札记", "吊兰肉质根储水力强，忌长期积水烂根。",
                    listOf(
                        "湿度：空气过于干燥时叶尖易焦，可将盆底置于湿卵石托盘。",
                        "分株：走茎生出气根后剪下假植，一周即可服盆。",
                    )
                ),
            ),
            FlowerArticleDto(
                9107, MODULE_CARE, "养护手账", 9107, "多肉", "多肉控水出状态与度夏通风守则",
                "宁干勿湿，大温差配合颗粒土轻松上色。", null, 366, 61,
                htmlArticle("多肉四季养护", "配土颗粒占比建议 60%~75%，避免高温闷湿环境。",
                    listOf(
                        "浇水：底部叶片轻微发软发皱再沿盆边少量给水。",
                        "叶插：掰取饱满完整叶片晾干伤口 2 天后平放微潮蛭石上。",
                    )
                ),
            ),
            FlowerArticleDto(
                9108, MODULE_CARE, "养护手账", 9108, "朱顶红", "朱顶红种球浅埋与花后复壮",
                "三分之一种球露在土外，花箭挺拔不倒伏。", null, 198, 27,
                htmlArticle("朱顶红球根养护", "花后及时剪去残花保留花茎回流养分，补充磷钾肥养球。",
                    listOf(
                        "栽植：选口径比种球大 3~4 厘米的深盆，球顶露土防腐烂。",
                        "休眠：深秋低温减少浇水，待叶片自然枯黄后干藏越冬。",
                    )
                ),
            ),
            FlowerArticleDto(
                9109, MODULE_CARE, "养护手账", 9109, "风信子", "风信子水培避光生根与开花控高",
                "先遮光低温生根，根满瓶再见光防夹箭。", null, 185, 24,
                htmlArticle("风信子水培步奏", "水位刚好接触鳞茎底盘即可，切勿浸没种球。",
                    listOf(
                        "生根期：套黑袋或放阴凉处 10~15℃ 促根系发育。",
                        "见光期：花苞冒出种球 3 厘米后再移至明亮散射光处。",
                    )
                ),
            ),
            FlowerArticleDto(
                9110, MODULE_CARE, "养护手账", 9110, "迷迭香", "迷迭香喜干耐旱：阳台香草通风要诀",
                "忌高温闷湿与积水，顺手掐尖越剪越茂密。", null, 212, 31,
                htmlArticle("迷迭香香草护理", "迷迭香原产地中海，最怕夏季盆土板结不透气。",
                    listOf(
                        "配土：粗砂与珍珠岩占比提高至 40%，确保浇水秒渗。",
                        "采收：随时剪取嫩梢泡茶或料理，同时促进侧芽分枝。",
                    )
                ),
            ),
            FlowerArticleDto(
                9201, MODULE_WIKI, "入门序篇", 9201, "蔷薇扦插基质配比", "蔷薇扦插黄金配方：蛭石、珍珠岩与水培怎么选？",
                "不同季节与枝条木质化程度，决定最稳妥的生根介质。", null, 520, 92,
                htmlArticle("基质对比与选择", "干净无肥的惰性基质能显著降低黑杆风险。", listOf(
                    "蛭石生根：保水透气均衡，适合蔷薇、月季、绣球半木质化枝条。",
                    "水培扦插：观察白根直观，适合绿萝、吊兰、茉莉，每 3 天换清水。",
                    "珍珠岩闷养：湿度稳定，适合春秋低温期提速愈伤形成。",
                )),
            ),
            FlowerArticleDto(
                9202, MODULE_WIKI, "入门序篇", 9202, "浇水见干见湿口诀", "告别凭感觉浇水：插签法与掂盆法",
                "90% 的室内盆栽黄叶都与浇水频率不匹配有关。", null, 460, 74,
                htmlArticle("精准判断浇水时机", "浇水要根据通风、盆器材质与季节温差动态调整。", listOf(
                    "竹签测试：插入盆土深处 5 厘米，拔出无潮气再浇透。",
                    "掂盆法：记住刚浇透与缺水时花盆的重量差，最省心。",
                )),
            ),
            FlowerArticleDto(
                9203, MODULE_WIKI, "入门序篇", 9203, "阳台散射与全日照区分", "东向、南向、北向阳台分别适合养什么花？",
                "选对光照朝向，养护轻松一半。", null, 340, 55,
                htmlArticle("阳台朝向选花建议", "全日照指每日 5 小时以上阳光直射；散射光指明亮但无烈日暴晒。", listOf(
                    "南阳台：蔷薇、月季、茉莉、多肉最佳主场。",
                    "东/西阳台：绣球、迷迭香、山茶恰到好处。",
                    "北阳台/客厅：绿萝、吊兰、虎皮兰常绿耐阴。",
                )),
            ),
            FlowerArticleDto(
                9204, MODULE_WIKI, "入门序篇", 9204, "花后修剪与促发盲枝", "一剪一芽点：蔷薇与月季花后修剪图解",
                "及时剪除残花与细弱盲枝，节省养分迎下一波花潮。", null, 290, 44,
                htmlArticle("修剪三原则", "使用锋利消毒的枝剪，切口呈 45° 斜面朝外芽方向。", listOf(
                    "剪残花：花谢即剪，避免结实消耗养分。",
                    "疏内膛：去掉交叉枝、过密细弱枝，提升通风透光。",
                )),
            ),
            FlowerArticleDto(
                9205, MODULE_WIKI, "入门序篇", 9205, "常见黑斑与红蜘蛛排查", "叶背白点与黄叶黑斑怎么分辨与处置？",
                "早发现早隔离，物理冲洗配合通风最关键。", null, 310, 50,
                htmlArticle("常见病虫排查", "叶片反常是植物发出的求救信号，可先从叶面与叶背同时观察。", listOf(
                    "红蜘蛛：叶面出现针尖状失绿小白点，叶背有微丝，需高压水冲叶背并增湿通风。",
                    "黑斑病：叶片出现黑褐色圆斑并周围发黄，及时摘除病叶避免淋叶。",
                )),
            ),
            FlowerArticleDto(
                9206, MODULE_WIKI, "入门序篇", 9206, "春秋季换盆洗根指南", "何时该换盆？记住这 3 个信号与缓苗步奏",
                "根系盘满盆底或土壤板结不吸水时，春秋季是换盆黄金期。", null, 275, 39,
                htmlArticle("稳妥换盆 4 步", "换盆选口径大一号的花盆即可，忌小苗配巨盆。", listOf(
                    "1. 停水 2 天让土坨略干，轻拍盆壁脱盆。",
                    "2. 轻抖外围旧土与腐烂空根，保留护心土。",
                    "3. 换入疏松新土压实，浇透定根水。",
                    "4. 置散射通风处缓苗 5~7 天，暂不施肥。",
                )),
            ),
        )

        /**
         * One row per month 1..12, each id 9500 + m (9501–9512). It carries five names and
         * DEFAULT_REGION, which offlineCalendar replaces on every read.
         */
        private val OFFLINE_FLOWER_CALENDAR: List<FlowerCalendarRowDto> = buildList {
            for (m in 1..12) {
                // Destructuring a List reads component1..component5 by index, so every branch must
                // hold at least five names. A shorter list would throw IndexOutOfBoundsException
                // while the companion initialises. The else branch covers month 12.
                val (m1, m2, m3, m4, m5) = when (m) {
                    1 -> listOf("风信子", "朱顶红", "绿萝", "吊兰", "迷迭香")
                    2 -> listOf("绣球", "月季", "蔷薇", "茉莉", "迷迭香")
                    3 -> listOf("月季", "蔷薇", "绿萝", "绣球", "茉莉")
                    4 -> listOf("茉莉", "多肉", "蔷薇", "月季", "迷迭香")
                    5 -> listOf("迷迭香", "绣球", "月季", "绿萝", "蔷薇")
                    6 -> listOf("绿萝", "吊兰", "绣球", "茉莉", "多肉")
                    7 -> listOf("吊兰", "多肉", "绿萝", "绣球", "迷迭香")
                    8 -> listOf("风信子", "朱顶红", "多肉", "蔷薇", "茉莉")
                    9 -> listOf("朱顶红", "风信子", "蔷薇", "月季", "多肉")
                    10 -> listOf("风信子", "月季", "多肉", "朱顶红", "迷迭香")
                    11 -> listOf("朱顶红", "蔷薇", "绿萝", "月季", "多肉")
                    else -> listOf("风信子", "绿萝", "吊兰", "朱顶红", "迷迭香")
                }
                // The month m is stored in the row as well as in the id, and offlineCalendar
                // filters on that stored month.
                add(
                    FlowerCalendarRowDto(
                        9500 + m,
                        MODULE_FLOWER_CAL,
                        DEFAULT_REGION,
                        m,
                        m1, m2, m3, m4, m5,
                    ),
                )
            }
        }

        /**
         * Built the same way as the flower table, with ids 9600 + m (9601–9612), so the two tables
         * never share an id.
         */
        private val OFFLINE_VEG_CALENDAR: List<FlowerCalendarRowDto> = buildList {
            for (m in 1..12) {
                // Months are paired, so consecutive months such as 7 and 8 get identical names
                // while still producing separate rows. The same name may appear more than once
                // within a row.
                val (v1, v2, v3, v4, v5) = when (m) {
                    1, 2 -> listOf("迷迭香", "绿萝", "吊兰", "朱顶红", "迷迭香")
                    3, 4 -> listOf("迷迭香", "茉莉", "绿萝", "绣球", "迷迭香")
                    5, 6 -> listOf("迷迭香", "多肉", "绿萝", "茉莉", "迷迭香")
                    7, 8 -> listOf("吊兰", "绿萝", "多肉", "迷迭香", "迷迭香")
                    9, 10 -> listOf("迷迭香", "风信子", "蔷薇", "朱顶红", "迷迭香")
                    else -> listOf("风信子", "朱顶红", "绿萝", "吊兰", "迷迭香")
                }
                // Each row gets the vegetable calendar code here, but offlineCalendar overwrites
                // it with whatever module code the caller asked for.
                add(
                    FlowerCalendarRowDto(
                        9600 + m,
                        MODULE_VEG_CAL,
                        DEFAULT_REGION,
                        m,
                        v1, v2, v3, v4, v5,
                    ),
                )
            }
        }
    }
}
