/*
 * Drives a four-tab screen (local plant wiki, care categories, flower/vegetable planting calendar,
 * saved bookmarks) that shares one hero banner, one horizontal chip row and two RecyclerViews
 * among all tabs. Every tab switch goes through selectSegment, which restyles the tab pills and
 * the hero, sets visibility for every tab-specific panel, hides both lists and the hint, and then
 * calls that tab's binder to show what it needs. State that lasts across tab switches lives in
 * fields: the active tab, calendar sub-module and region, search text, wiki type filter and the
 * last fetched care list. Care, calendar and article bookmarks load through coroutines on the
 * fragment's lifecycleScope, toggling the shared progress bar; wiki data and wiki bookmarks are
 * read synchronously.
 */
package com.example.androidemptyproject.ui.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.CareParentTypeLabels
import com.example.androidemptyproject.data.CareTypeIcons
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.data.PlantWikiEntry
import com.example.androidemptyproject.data.PlantWikiRepository
import com.example.androidemptyproject.data.RegionClimate
import com.example.androidemptyproject.data.SolarTermTips
import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.ui.baodian.BaodianPlantListActivity
import com.example.androidemptyproject.ui.baodian.BaodianPlantUi
import com.example.androidemptyproject.ui.wiki.WikiDetailActivity
import com.example.androidemptyproject.ui.wiki.WikiListActivity
import com.example.androidemptyproject.util.ArticleBookmarkStore
import com.example.androidemptyproject.util.FeaturePrefs
import com.example.androidemptyproject.util.SystemBars
import com.example.androidemptyproject.util.WikiBookmarkStore
import kotlinx.coroutines.launch

/**
 * 宝典：图鉴 / 养护 / 日历 / 我的收藏。
 */
class CategoryFragment : Fragment() {

    /**
     * One repository instance serves care categories, calendar rows and article lookups, and is
     * also passed into the article bookmark helper and article opener.
     */
    private val repo = FlowerBaodianRepository()
    /**
     * Needs a Context, so it is assigned in onViewCreated; onResume checks isInitialized before
     * using it.
     */
    private lateinit var wikiRepo: PlantWikiRepository

    private lateinit var ivHero: ImageView
    private lateinit var tvHeroTitle: TextView
    private lateinit var tvHeroSub: TextView
    private lateinit var segWiki: TextView
    private lateinit var segCare: TextView
    private lateinit var segCalendar: TextView
    private lateinit var segBookmark: TextView

    private lateinit var searchBarRow: View
    private lateinit var etSearch: EditText
    private lateinit var calendarSubRow: View
    private lateinit var btnCalFlower: TextView
    private lateinit var btnCalVeg: TextView
    private lateinit var calendarHeader: View
    private lateinit var typeScroll: HorizontalScrollView
    private lateinit var typeRow: LinearLayout
    private lateinit var tvSelectedHint: TextView
    private lateinit var progress: ProgressBar
    private lateinit var rvL2: RecyclerView
    private lateinit var rvL3: RecyclerView
    private lateinit var panelBookmarks: View

    /**
     * Holds one of the SEG_* keys; the search watcher and onResume read it to decide which tab to
     * rebind.
     */
    private var activeSegment = SEG_WIKI
    /**
     * Either MODULE_FLOWER_CAL or MODULE_VEG_CAL of FlowerBaodianRepository; it is sent to
     * repo.calendar and CalendarMonthActivity, and any value other than MODULE_VEG_CAL styles the
     * screen as the flower calendar.
     */
    private var calendarSubModule: String = FlowerBaodianRepository.MODULE_FLOWER_CAL

    /**
     * Trimmed text from the search box, shared by the wiki and care tabs; the calendar and
     * bookmark tabs ignore it.
     */
    private var searchQuery: String = ""
    /**
     * Null means no type filter; the "全部" chip maps back to null through its empty key.
     */
    private var wikiTypeFilter: String? = null
    /**
     * Must match one of FlowerBaodianRepository.REGIONS for its chip to show as selected.
     */
    private var calendarRegion: String = FlowerBaodianRepository.DEFAULT_REGION

    /**
     * Cached result of the last successful care fetch, so typing in search can re-filter without a
     * new network call.
     */
    private var careCategories: List<FlowerCategoryDto> = emptyList()
    /**
     * Kept sorted by month after each successful calendar fetch.
     */
    private var calendarRows: List<FlowerCalendarRowDto> = emptyList()

    /**
     * Toggling a star rebuilds the whole wiki tab, so the star labels, which the adapter reads
     * from WikiBookmarkStore at bind time, show the new state; the boolean returned by toggle
     * picks the added or removed toast.
     */
    private val wikiAdapter = LocalWikiAdapter(
        onOpen = { WikiDetailActivity.start(requireContext(), it.id) },
        onToggleStar = {
            val saved = WikiBookmarkStore.toggle(it.id)
            Toast.makeText(
                requireContext(),
                if (saved) R.string.bookmark_added else R.string.bookmark_removed,
                Toast.LENGTH_SHORT,
            ).show()
            bindWikiSegment()
        },
    )

    /**
     * Both bookmark lists use the same adapter type, so each click handler casts the row and
     * ignores rows of the other kind.
     */
    private val bookmarkWikiAdapter =
        BookmarkAdapter { row ->
            val w = row as? BookmarkRow.Wiki ?: return@BookmarkAdapter
            WikiDetailActivity.start(requireContext(), w.id)
        }

    private val bookmarkArticleAdapter =
        BookmarkAdapter { row ->
            val a = row as? BookmarkRow.Article ?: return@BookmarkAdapter
            ArticleDetailActivity.start(requireContext(), a.id)
        }

    /**
     * Lazy, so it is built on first use in renderCareCards, when a view exists and
     * viewLifecycleOwner can be read; the owner captured then stays in use for later calls.
     */
    private val articleBookmarkActions by lazy {
        BaodianPlantUi.ArticleBookmarkActions(viewLifecycleOwner, repo, requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category, container, false)

    /**
     * Collects every view reference, wires all click and text listeners, and opens the wiki tab
     * before applying any module request queued by MainActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBars.applyImmersiveTabHeroIfPresent(view)
        // Must be set before selectSegment(SEG_WIKI) at the end of this method, because
        // bindWikiSegment reads it right away.
        wikiRepo = PlantWikiRepository(requireContext())

        ivHero = view.findViewById(R.id.iv_baodian_hero)
        tvHeroTitle = view.findViewById(R.id.tv_baodian_hero_title)
        tvHeroSub = view.findViewById(R.id.tv_baodian_hero_sub)

        segWiki = view.findViewById(R.id.seg_wiki)
        segCare = view.findViewById(R.id.seg_care)
        segCalendar = view.findViewById(R.id.seg_calendar)
        segBookmark = view.findViewById(R.id.seg_bookmark)

        searchBarRow = view.findViewById(R.id.search_bar_row)
        etSearch = view.findViewById(R.id.et_search)
        calendarSubRow = view.findViewById(R.id.calendar_sub_row)
        btnCalFlower = view.findViewById(R.id.btn_cal_flower)
        btnCalVeg = view.findViewById(R.id.btn_cal_veg)
        calendarHeader = view.findViewById(R.id.calendar_header)
        typeScroll = view.findViewById(R.id.type_scroll)
        typeRow = view.findViewById(R.id.type_row)
        tvSelectedHint = view.findViewById(R.id.tv_selected_hint)
        progress = view.findViewById(R.id.progress)
        rvL2 = view.findViewById(R.id.rv_l2)
        rvL3 = view.findViewById(R.id.rv_l3)
        panelBookmarks = view.findViewById(R.id.panel_bookmarks)

        // The two bookmark lists have nested scrolling turned off so they scroll with the outer
        // panel instead of on their own.
        view.findViewById<RecyclerView>(R.id.rv_wiki_bookmarks).apply {
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            adapter = bookmarkWikiAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_article_bookmarks).apply {
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            adapter = bookmarkArticleAdapter
        }

        // Dismissal is saved in FeaturePrefs, so updateSolarCard keeps the card hidden on later
        // visits to the calendar tab.
        calendarHeader.findViewById<View>(R.id.btn_close_solar).setOnClickListener {
            FeaturePrefs.dismissSolarCard()
            calendarHeader.findViewById<View>(R.id.card_solar).visibility = View.GONE
        }

        segWiki.setOnClickListener { selectSegment(SEG_WIKI) }
        segCare.setOnClickListener { selectSegment(SEG_CARE) }
        segCalendar.setOnClickListener { selectSegment(SEG_CALENDAR) }
        segBookmark.setOnClickListener { selectSegment(SEG_BOOKMARK) }

        // Guide cards are shortcuts; the flower and vegetable cards set the sub-module first so
        // selectSegment builds the hero and calendar for the right one.
        view.findViewById<View>(R.id.guide_card_wiki).setOnClickListener { selectSegment(SEG_WIKI) }
        view.findViewById<View>(R.id.guide_card_care).setOnClickListener { selectSegment(SEG_CARE) }
        view.findViewById<View>(R.id.guide_card_flower).setOnClickListener {
            calendarSubModule = FlowerBaodianRepository.MODULE_FLOWER_CAL
            selectSegment(SEG_CALENDAR)
        }
        view.findViewById<View>(R.id.guide_card_veg).setOnClickListener {
            calendarSubModule = FlowerBaodianRepository.MODULE_VEG_CAL
            selectSegment(SEG_CALENDAR)
        }

        // Reselecting the calendar tab, rather than only reloading data, also refreshes the hero
        // image and title for the new sub-module.
        btnCalFlower.setOnClickListener {
            calendarSubModule = FlowerBaodianRepository.MODULE_FLOWER_CAL
            selectSegment(SEG_CALENDAR)
        }
        btnCalVeg.setOnClickListener {
            calendarSubModule = FlowerBaodianRepository.MODULE_VEG_CAL
            selectSegment(SEG_CALENDAR)
        }

        view.findViewById<View>(R.id.btn_open_wiki_page).setOnClickListener {
            WikiListActivity.start(requireContext())
        }

        view.findViewById<View>(R.id.btn_bookmark_browse_wiki).setOnClickListener {
            selectSegment(SEG_WIKI)
        }

        // Each keystroke rebinds the active tab at once; typing while the calendar or bookmark tab
        // is active only updates searchQuery, although the search row is hidden for those tabs.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchQuery = s?.toString().orEmpty().trim()
                when (activeSegment) {
                    SEG_WIKI -> bindWikiSegment()
                    // Filters the cached careCategories only; if the care fetch has not succeeded
                    // yet, this shows an empty grid with a count of 0.
                    SEG_CARE -> renderCareCards()
                }
            }
        })

        // Opening on the wiki tab first means a queued module request then switches tabs a second
        // time.
        selectSegment(SEG_WIKI)
        // Public so the host activity can also call it when it queues a module while this fragment
        // already exists; it returns quietly if the host is not MainActivity or nothing is
        // pending.
        applyPendingModule()
    }

    /**
     * Rebinds the tabs that read bookmark state, since a star may have been toggled on a detail
     * screen opened from here.
     */
    override fun onResume() {
        super.onResume()
        if (::wikiRepo.isInitialized) {
            if (activeSegment == SEG_WIKI) bindWikiSegment()
            else if (activeSegment == SEG_BOOKMARK) loadBookmarks()
        }
    }

    /**
     * The pending key uses SEG_CARE and SEG_WIKI for those tabs, calendar sub-module names for the
     * calendar, and MODULE_BOOKMARK for bookmarks; any other key is consumed and ignored.
     */
    fun applyPendingModule() {
        val act = activity as? MainActivity ?: return
        val pending = act.consumePendingBaodianModule() ?: return
        when (pending) {
            FlowerBaodianRepository.MODULE_FLOWER_CAL -> {
                calendarSubModule = FlowerBaodianRepository.MODULE_FLOWER_CAL
                selectSegment(SEG_CALENDAR)
            }
            FlowerBaodianRepository.MODULE_VEG_CAL -> {
                calendarSubModule = FlowerBaodianRepository.MODULE_VEG_CAL
                selectSegment(SEG_CALENDAR)
            }
            SEG_CARE -> selectSegment(SEG_CARE)
            SEG_WIKI -> selectSegment(SEG_WIKI)
            MODULE_BOOKMARK -> selectSegment(SEG_BOOKMARK)
        }
    }

    /**
     * Every panel's visibility is set on each call, so no tab leaves views visible for another;
     * the binders called at the end re-show rvL2, rvL3 and the hint as needed.
     */
    private fun selectSegment(segment: String) {
        activeSegment = segment
        updateSegmentPills()
        updateHeroBanner()

        searchBarRow.visibility = if (segment == SEG_WIKI || segment == SEG_CARE) View.VISIBLE else View.GONE
        calendarSubRow.visibility = if (segment == SEG_CALENDAR) View.VISIBLE else View.GONE
        calendarHeader.visibility = if (segment == SEG_CALENDAR) View.VISIBLE else View.GONE
        typeScroll.visibility = if (segment == SEG_WIKI || segment == SEG_CALENDAR) View.VISIBLE else View.GONE
        panelBookmarks.visibility = if (segment == SEG_BOOKMARK) View.VISIBLE else View.GONE
        // Hidden here because the care and calendar binders show rvL2 only once data arrives, and
        // the calendar never uses rvL3.
        rvL2.visibility = View.GONE
        rvL3.visibility = View.GONE
        tvSelectedHint.visibility = View.GONE

        when (segment) {
            SEG_WIKI -> bindWikiSegment()
            SEG_CARE -> loadCareSegment()
            SEG_CALENDAR -> loadCalendarSegment()
            SEG_BOOKMARK -> loadBookmarks()
        }
    }

    /**
     * Only the active pill gets the rounded card background; the others get resource 0, which
     * clears the background.
     */
    private fun updateSegmentPills() {
        listOf(
            SEG_WIKI to segWiki,
            SEG_CARE to segCare,
            SEG_CALENDAR to segCalendar,
            SEG_BOOKMARK to segBookmark,
        ).forEach { (key, tv) ->
            val selected = key == activeSegment
            tv.setBackgroundResource(if (selected) R.drawable.bg_card_rounded else 0)
            tv.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (selected) R.color.brand_primary else R.color.ink_muted,
                ),
            )
        }
    }

    private fun updateHeroBanner() {
        when (activeSegment) {
            SEG_WIKI -> {
                ivHero.setImageResource(R.drawable.img_tab_promo_wiki)
                tvHeroTitle.text = getString(R.string.cat_seg_wiki)
                tvHeroSub.text = "内置离线植物图鉴，支持光照、浇水与病虫速查"
            }
            SEG_CARE -> {
                ivHero.setImageResource(R.drawable.img_tab_promo_care)
                tvHeroTitle.text = getString(R.string.cat_seg_care)
                tvHeroSub.text = "按观花、观叶、木本、多肉等品类手账查阅"
            }
            SEG_CALENDAR -> {
                // The calendar hero depends on calendarSubModule, so it has to be set before
                // selectSegment is called.
                val isVeg = calendarSubModule == FlowerBaodianRepository.MODULE_VEG_CAL
                ivHero.setImageResource(
                    if (isVeg) R.drawable.img_tab_promo_cal_veg else R.drawable.img_tab_promo_cal_flower,
                )
                tvHeroTitle.text = getString(
                    if (isVeg) R.string.cat_cal_veg else R.string.cat_cal_flower,
                )
                tvHeroSub.text = "依地区气候与二十四节气，规划当月播种扦插与移栽"
            }
            SEG_BOOKMARK -> {
                ivHero.setImageResource(R.drawable.img_bookmark_hero)
                tvHeroTitle.text = getString(R.string.bookmark_hero_title)
                tvHeroSub.text = getString(R.string.bookmark_hero_subtitle)
            }
        }
    }

    // ---------- 图鉴（本地离线库） ----------

    private fun bindWikiSegment() {
        // The chip list always starts with "全部", followed by each non-blank type from the local
        // wiki once, in first-seen order.
        val types = listOf("全部") + wikiRepo.all().map { it.type }.filter { it.isNotBlank() }.distinct()
        // Chips are (key, label) pairs; the "全部" chip gets an empty key so bindChips can match it
        // against a null filter turned into an empty string.
        val typeChips = types.map { if (it == "全部") "" to it else it to it }
        val selectedKey = wikiTypeFilter.orEmpty()
        // Picking a chip saves the filter and rebuilds the whole tab, chips included, so the
        // selected style moves to the clicked chip.
        bindChips(typeChips, selectedKey) { key ->
            wikiTypeFilter = key.takeIf { it.isNotEmpty() }
            bindWikiSegment()
        }

        // Search text and type filter are applied together by the repository; a null filter means
        // all types.
        val list = wikiRepo.search(searchQuery, wikiTypeFilter)
        tvSelectedHint.text = "本地图鉴共收录 ${list.size} 种花卉绿植（支持离线阅读）"
        tvSelectedHint.visibility = View.VISIBLE
        rvL3.visibility = View.VISIBLE
        // A new layout manager and adapter are set on each call because rvL3 is shared with the
        // care tab, which uses a grid and a different adapter.
        rvL3.layoutManager = LinearLayoutManager(requireContext())
        rvL3.adapter = wikiAdapter
        wikiAdapter.submit(list)
    }

    // ---------- 养护 ----------

    private fun loadCareSegment() {
        // Launched on the fragment's lifecycleScope; on failure the toast shows and careCategories
        // keeps its previous value, and the progress bar is hidden in both cases.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            when (val r = repo.categories(FlowerBaodianRepository.MODULE_CARE)) {
                is NetworkResult.Success -> {
                    careCategories = r.data
                    renderCareCards()
                }
                is NetworkResult.Failure -> Toast.makeText(requireContext(), r.message, Toast.LENGTH_SHORT).show()
            }
            progress.visibility = View.GONE
        }
    }

    /**
     * Builds two lists from the same cache: a three-column grid of category groups in rvL2, and a
     * two-column grid of plants in rvL3 narrowed by the search text.
     */
    private fun renderCareCards() {
        // Categories are grouped by a key derived from parentTypeValue; for example, three
        // categories mapping to one key make one tile with count 3.
        val groups = careCategories
            .groupBy { CareParentTypeLabels.groupKey(it.parentTypeValue) }
        // Tile order comes from CareParentTypeLabels.sortKeys, not from the map's insertion order.
        val typeItems = CareParentTypeLabels.sortKeys(groups.keys)
            .map { key ->
                LabelItem(key, CareParentTypeLabels.label(key), groups[key]?.size ?: 0)
            }

        // Group counts come from the full list, so search narrows only the plant grid, not the
        // category tiles.
        rvL2.visibility = if (typeItems.isNotEmpty()) View.VISIBLE else View.GONE
        rvL2.layoutManager = GridLayoutManager(requireContext(), 3)
        rvL2.adapter = CareTypeAdapter(typeItems) { key, label ->
            BaodianPlantListActivity.start(requireContext(), key, label)
        }

        // A blank query shows every cached category; otherwise the match is a case-insensitive
        // substring test on the name.
        val filtered = if (searchQuery.isBlank()) careCategories
        else careCategories.filter { it.name.contains(searchQuery, ignoreCase = true) }
        tvSelectedHint.text = "点上方分类按品类翻阅，或直接点击下方植物看养护详情（共 ${filtered.size} 种）"
        tvSelectedHint.visibility = View.VISIBLE
        rvL3.visibility = View.VISIBLE
        rvL3.layoutManager = GridLayoutManager(requireContext(), 2)
        rvL3.adapter = BaodianPlantUi.PlantAdapter(
            R.layout.item_plant_tile,
            filtered,
            { BaodianPlantUi.openArticle(viewLifecycleOwner, requireContext(), repo, it) },
            articleBookmarkActions,
        )
    }

    // ---------- 日历 ----------

    private fun loadCalendarSegment() {
        // Re-run whenever the region or sub-module changes, so it restyles the toggles, header and
        // chips before fetching.
        val isFlower = calendarSubModule == FlowerBaodianRepository.MODULE_FLOWER_CAL
        styleCalToggle(btnCalFlower, isFlower)
        styleCalToggle(btnCalVeg, !isFlower)

        updateClimateStrip()
        updateSolarCard()

        // Chip keys are bare region names, matched against calendarRegion, and labels put the
        // region's emoji in front; a region with no climate info gets an empty emoji and a leading
        // space.
        val regionChips = FlowerBaodianRepository.REGIONS.map { region ->
            val emoji = RegionClimate.info(region)?.emoji.orEmpty()
            region to "$emoji $region"
        }
        // Reuses the shared typeRow, replacing the wiki type chips that were there.
        bindChips(regionChips, calendarRegion) { region ->
            calendarRegion = region
            loadCalendarSegment()
        }

        // rvL2 and the hint appear only after a successful fetch; on failure a toast is shown and
        // the month grid stays hidden.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            when (val r = repo.calendar(calendarSubModule, regionName = calendarRegion)) {
                is NetworkResult.Success -> {
                    calendarRows = r.data.sortedBy { it.month }
                    // Always makes twelve tiles, one per month, whether or not the server returned
                    // a row for that month; a month without a row gets the fallback text.
                    val monthItems = (1..12).map { month ->
                        val row = calendarRows.firstOrNull { it.month == month }
                        // Non-empty sowing and planting texts are joined with "、" and cut to 14
                        // characters plus "…"; a 20-character join shows as its first 14
                        // characters followed by the ellipsis, 15 characters in all.
                        val summary = listOfNotNull(row?.sowing, row?.planting)
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }
                            .joinToString("、")
                            .let { s -> if (s.length > 14) s.take(14) + "…" else s }
                            .ifEmpty { getString(R.string.baodian_month_open) }
                        // The key is the month number as text, which MonthAdapter displays and
                        // parses back to Int on click; count is unused here.
                        LabelItem(
                            month.toString(),
                            getString(R.string.calendar_month_short, month),
                            0,
                            summary,
                        )
                    }
                    rvL2.visibility = View.VISIBLE
                    rvL2.layoutManager = GridLayoutManager(requireContext(), 3)
                    // The flower flag is captured when the adapter is created, so tile colors
                    // follow the sub-module at fetch time.
                    rvL2.adapter = MonthAdapter(monthItems, isFlower) { month ->
                        CalendarMonthActivity.start(requireContext(), calendarSubModule, calendarRegion, month)
                    }
                    tvSelectedHint.text = getString(R.string.baodian_calendar_months_hint)
                    tvSelectedHint.visibility = View.VISIBLE
                }
                is NetworkResult.Failure -> Toast.makeText(requireContext(), r.message, Toast.LENGTH_SHORT).show()
            }
            progress.visibility = View.GONE
        }
    }

    /**
     * Same selected or unselected styling as the chips, applied to the flower and vegetable toggle
     * buttons.
     */
    private fun styleCalToggle(tv: TextView, selected: Boolean) {
        tv.setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
        tv.setTextColor(
            ContextCompat.getColor(requireContext(), if (selected) R.color.brand_primary else R.color.ink_muted),
        )
    }

    /**
     * Shows the provinces and climate of the current region on two lines, or an empty string when
     * RegionClimate has no entry.
     */
    private fun updateClimateStrip() {
        val info = RegionClimate.info(calendarRegion)
        calendarHeader.findViewById<TextView>(R.id.tv_climate).text =
            info?.let { "${it.provinces}\n${it.climate}" }.orEmpty()
    }

    /**
     * Refreshes the solar term card's background, title, subtitle and quote for the current term,
     * choosing the flower or vegetable text from the sub-module.
     */
    private fun updateSolarCard() {
        val term = SolarTermTips.currentTerm()
        val isFlower = calendarSubModule == FlowerBaodianRepository.MODULE_FLOWER_CAL
        val card = calendarHeader.findViewById<View>(R.id.card_solar)
        card.setBackgroundResource(
            if (isFlower) R.drawable.bg_solar_card_flower else R.drawable.bg_solar_card_veg,
        )
        // Visibility is checked again on each call, so a dismissed card stays hidden after tab or
        // region changes.
        card.visibility = if (FeaturePrefs.isSolarCardDismissed()) View.GONE else View.VISIBLE
        calendarHeader.findViewById<TextView>(R.id.tv_solar_title).text = term.name
        calendarHeader.findViewById<TextView>(R.id.tv_solar_sub).text =
            if (isFlower) SolarTermTips.subtitleForFlower(term) else SolarTermTips.subtitleForVeg(term)
        calendarHeader.findViewById<TextView>(R.id.tv_solar_quote).text =
            if (isFlower) term.flowerQuote else term.vegQuote
    }

    // ---------- 我的收藏 ----------

    private fun loadBookmarks() {
        // Returns when no view exists, since it can be called from an adapter click or onResume.
        val root = view ?: return
        val empty = root.findViewById<View>(R.id.panel_bookmark_empty)
        val labelWiki = root.findViewById<View>(R.id.tv_section_wiki)
        val labelArticle = root.findViewById<View>(R.id.tv_section_article)
        val tvStatWiki = root.findViewById<TextView>(R.id.tv_stat_wiki)
        val tvStatArticle = root.findViewById<TextView>(R.id.tv_stat_article)

        // Ids are sorted so both lists keep a stable order between reloads.
        val wikiIds = WikiBookmarkStore.bookmarkedIds().sorted()
        val articleIds = ArticleBookmarkStore.bookmarkedIds().sorted()

        // Stats count stored ids, while the wiki list below drops ids the local wiki no longer
        // has, so the count can be larger than the number of rows shown.
        tvStatWiki.text = getString(R.string.bookmark_stats_wiki, wikiIds.size)
        tvStatArticle.text = getString(R.string.bookmark_stats_article, articleIds.size)

        // The empty panel shows only when both stores are empty; each section label shows only
        // when its list has ids.
        empty.visibility = if (wikiIds.isEmpty() && articleIds.isEmpty()) View.VISIBLE else View.GONE
        labelWiki.visibility = if (wikiIds.isNotEmpty()) View.VISIBLE else View.GONE
        labelArticle.visibility = if (articleIds.isNotEmpty()) View.VISIBLE else View.GONE

        // Wiki rows are built at once from the local repository; the meta line joins type and
        // light.
        bookmarkWikiAdapter.submit(
            wikiIds.mapNotNull { id ->
                val entry = wikiRepo.byId(id) ?: return@mapNotNull null
                BookmarkRow.Wiki(
                    id = id,
                    title = entry.name,
                    meta = "${entry.type} · ${entry.light}",
                )
            },
        )

        // With no article ids, the list is cleared without launching a coroutine or touching the
        // progress bar.
        if (articleIds.isEmpty()) {
            bookmarkArticleAdapter.submit(emptyList())
            return
        }

        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            // Articles are fetched one id after another inside the coroutine; any non-success
            // result drops that row without a message.
            val articles = articleIds.mapNotNull { id ->
                when (val r = repo.article(id)) {
                    is NetworkResult.Success -> BookmarkRow.Article(
                        id = id,
                        title = r.data.title.orEmpty(),
                        category = r.data.categoryName,
                    )
                    else -> null
                }
            }
            bookmarkArticleAdapter.submit(articles)
            progress.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the shared chip row from (key, label) pairs; a chip is styled as selected when its
     * key equals selectedKey, and clicks report the key, not the label.
     */
    private fun bindChips(
        items: List<Pair<String, String>>,
        selectedKey: String,
        onClick: (String) -> Unit,
    ) {
        // Old chips are removed first, since both the wiki and calendar tabs fill this same row.
        typeRow.removeAllViews()
        items.forEach { (key, label) ->
            val selected = key == selectedKey
            val tv = TextView(requireContext()).apply {
                text = label
                textSize = 13f
                // Padding is given in raw pixels, not dp.
                setPadding(22, 12, 22, 12)
                setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (selected) R.color.brand_primary else R.color.ink_muted,
                    ),
                )
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm)
                }
                setOnClickListener { onClick(key) }
            }
            typeRow.addView(tv)
        }
    }

    /**
     * Shared row model for category and month tiles: count feeds the care badge, and extra holds
     * the month summary.
     */
    private data class LabelItem(
        val key: String,
        val label: String,
        val count: Int,
        val extra: String = "",
    )

    /**
     * Article ids are Ints for the remote repository, wiki ids are Strings for the local store.
     */
    private sealed class BookmarkRow {
        data class Article(val id: Int, val title: String, val category: String?) : BookmarkRow()
        data class Wiki(val id: String, val title: String, val meta: String) : BookmarkRow()
    }

    /**
     * Shows the twelve month tiles; the flag chooses the flower or vegetable background and number
     * color for every tile.
     */
    private class MonthAdapter(
        private val items: List<LabelItem>,
        private val isFlower: Boolean,
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<MonthAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_calendar_month_folio, parent, false),
            )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val ctx = holder.itemView.context
            holder.inner.setBackgroundResource(
                if (isFlower) R.drawable.bg_folio_month_flower else R.drawable.bg_folio_month_veg,
            )
            holder.monthNum.text = item.key
            holder.monthNum.setTextColor(
                ContextCompat.getColor(ctx, if (isFlower) R.color.leaf else R.color.bloom),
            )
            holder.meta.text = item.extra
            holder.meta.visibility = if (item.extra.isNotBlank()) View.VISIBLE else View.GONE
            // Parses the key back to Int; this holds because the fragment builds the keys from
            // 1..12.
            holder.itemView.setOnClickListener { onClick(item.key.toInt()) }
        }

        override fun getItemCount(): Int = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val inner: View = v.findViewById(R.id.card_inner)
            val monthNum: TextView = v.findViewById(R.id.tv_month_num)
            val meta: TextView = v.findViewById(R.id.tv_meta)
        }
    }

    /**
     * Category tiles with an emoji from the group key, a label and a count badge; a click passes
     * key and label to the plant list screen.
     */
    private class CareTypeAdapter(
        private val items: List<LabelItem>,
        private val onClick: (String, String) -> Unit,
    ) : RecyclerView.Adapter<CareTypeAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_care_type_folio, parent, false),
            )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.emoji.text = CareTypeIcons.emoji(item.key)
            holder.name.text = item.label
            holder.badge.text = holder.itemView.context.getString(R.string.baodian_folio_type_count, item.count)
            // The badge is hidden when the count is 0.
            holder.badge.visibility = if (item.count > 0) View.VISIBLE else View.GONE
            holder.inner.setBackgroundResource(R.drawable.bg_folio_care_ticket)
            holder.itemView.setOnClickListener { onClick(item.key, item.label) }
        }

        override fun getItemCount(): Int = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val emoji: TextView = v.findViewById(R.id.tv_emoji)
            val name: TextView = v.findViewById(R.id.tv_name)
            val badge: TextView = v.findViewById(R.id.tv_count_badge)
            val inner: View = v.findViewById(R.id.card_inner)
        }
    }

    /**
     * An inner class so a star tap can call the fragment's loadBookmarks and rebuild both lists
     * afterward.
     */
    private inner class BookmarkAdapter(
        private val onOpen: (BookmarkRow) -> Unit,
    ) : RecyclerView.Adapter<BookmarkAdapter.VH>() {

        private var rows: List<BookmarkRow> = emptyList()

        /**
         * Replaces all rows and redraws the whole list.
         */
        fun submit(list: List<BookmarkRow>) {
            rows = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_folio, parent, false),
            )

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = rows[position]
            val ctx = holder.itemView.context
            when (row) {
                is BookmarkRow.Article -> {
                    holder.stripe.setBackgroundResource(R.drawable.bg_bookmark_type_article)
                    holder.tvTitle.text = row.title.ifBlank { ctx.getString(R.string.article_detail) }
                    holder.tvMeta.text = row.category?.takeIf { it.isNotBlank() }
                        ?: ctx.getString(R.string.bookmark_section_article)
                }
                is BookmarkRow.Wiki -> {
                    holder.stripe.setBackgroundResource(R.drawable.bg_bookmark_type_wiki)
                    holder.tvTitle.text = row.title
                    holder.tvMeta.text = row.meta
                }
            }
            // Every row listed here is bookmarked, so the star always shows the on icon and the
            // remove description.
            holder.btnStar.setImageResource(R.drawable.ic_bookmark_star_on)
            holder.btnStar.contentDescription = ctx.getString(R.string.bookmark_remove)
            holder.itemView.setOnClickListener { onOpen(row) }
            // Toggling a listed row removes it; loadBookmarks then rereads both stores, so the row
            // disappears and the stats update.
            holder.btnStar.setOnClickListener {
                val saved = when (row) {
                    is BookmarkRow.Article -> ArticleBookmarkStore.toggle(row.id)
                    is BookmarkRow.Wiki -> WikiBookmarkStore.toggle(row.id)
                }
                Toast.makeText(
                    ctx,
                    if (saved) R.string.bookmark_added else R.string.bookmark_removed,
                    Toast.LENGTH_SHORT,
                ).show()
                loadBookmarks()
            }
        }

        override fun getItemCount(): Int = rows.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val stripe: View = v.findViewById(R.id.v_type_stripe)
            val tvTitle: TextView = v.findViewById(R.id.tv_title)
            val tvMeta: TextView = v.findViewById(R.id.tv_meta)
            val btnStar: ImageView = v.findViewById(R.id.btn_star)
        }
    }

    /**
     * Rows of local wiki entries, showing the alias in brackets when it is not blank and a meta
     * line of type, difficulty, light and water.
     */
    private class LocalWikiAdapter(
        private val onOpen: (PlantWikiEntry) -> Unit,
        private val onToggleStar: (PlantWikiEntry) -> Unit,
    ) : RecyclerView.Adapter<LocalWikiAdapter.VH>() {

        private var items: List<PlantWikiEntry> = emptyList()

        fun submit(list: List<PlantWikiEntry>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_wiki_row, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val ctx = holder.itemView.context
            holder.title.text = if (item.alias.isBlank()) item.name else "${item.name}（${item.alias}）"
            holder.meta.text = "${item.type} · ${item.difficulty} · ${item.light} · ${item.water}"
            // Star text is read from WikiBookmarkStore on each bind, so it follows changes once
            // the list is resubmitted.
            val starred = WikiBookmarkStore.isBookmarked(item.id)
            holder.star.text = ctx.getString(
                if (starred) R.string.bookmark_remove else R.string.bookmark_add,
            )
            holder.itemView.setOnClickListener { onOpen(item) }
            // Toggling is left to the fragment callback, which also rebinds the tab.
            holder.star.setOnClickListener { onToggleStar(item) }
        }

        override fun getItemCount(): Int = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_title)
            val meta: TextView = v.findViewById(R.id.tv_meta)
            val star: TextView = v.findViewById(R.id.btn_star)
        }
    }

    /**
     * Tab keys double as pending module keys for applyPendingModule; the calendar tab is requested
     * through its sub-module names instead.
     */
    companion object {
        /**
         * Public so MainActivity callers can queue the bookmark tab; it has the same value as
         * SEG_BOOKMARK, so the when in applyPendingModule matches it either way.
         */
        const val MODULE_BOOKMARK = "bookmark"

        private const val SEG_WIKI = "wiki"
        private const val SEG_CARE = "care"
        private const val SEG_CALENDAR = "calendar"
        private const val SEG_BOOKMARK = "bookmark"
    }
}
