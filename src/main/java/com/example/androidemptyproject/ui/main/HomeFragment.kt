/*
 * Shows the home tab: a seasonal banner, shortcut tools, and a timeline of diary entries that the
 * user narrows with filter chips and a search box. Diaries and plants are observed together from
 * the local repository. Each emission is cached in fields, and renderTimeline rebuilds the visible
 * rows from that cache, the selected chip and the current query. Filtered entries are grouped
 * under date headers and handed to the private TimelineAdapter as a flat list of header and diary
 * rows. Two of the tools open bottom sheets built at runtime: one records watering and one shows a
 * fixed leaf-symptom guide.
 */
package com.example.androidemptyproject.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.DiaryPlantStatus
import com.example.androidemptyproject.data.GardenLocalApi
import com.example.androidemptyproject.data.SolarTermTips
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.diary.DiaryDetailActivity
import com.example.androidemptyproject.ui.diary.WriteDiaryActivity
import com.example.androidemptyproject.ui.propagation.PropagationLabActivity
import com.example.androidemptyproject.ui.wiki.WikiListActivity
import com.example.androidemptyproject.util.SystemBars
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    /**
     * Both are assigned in onViewCreated, so the sheets and click handlers that use them work only
     * once the view exists.
     */
    private lateinit var localRepo: LocalDataRepository
    private lateinit var gardenApi: GardenLocalApi
    private lateinit var rv: RecyclerView
    private lateinit var emptyObserve: View
    private lateinit var emptyFeed: View
    private lateinit var filterRow: LinearLayout
    private lateinit var etSearch: EditText
    /**
     * Holds one of the FILTER_ keys. In renderTimeline, any value other than the three specific
     * keys matches every entry.
     */
    private var selectedFilter: String = FILTER_ALL
    /**
     * The text watcher always stores this trimmed, so a query of only spaces counts as empty and
     * matches everything.
     */
    private var searchQuery: String = ""
    /**
     * Latest emissions from the repository, cached so that chip taps and typing re-filter without
     * querying again.
     */
    private var allDiaries: List<DiaryEntity> = emptyList()
    /**
     * Maps plant id to plant name. It is used both for search matching and for the plant label on
     * each diary row.
     */
    private var plantNameMap: Map<Long, String> = emptyMap()

    /**
     * Created once per fragment instance and attached to the list in onViewCreated. Tapping a
     * diary row opens its detail screen by id.
     */
    private val timelineAdapter = TimelineAdapter { diary ->
        DiaryDetailActivity.start(requireContext(), diary.id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBars.applyImmersiveTabHeroIfPresent(view)
        localRepo = LocalDataRepository(requireContext())
        gardenApi = GardenLocalApi(requireContext())

        bindSolarHero(view)
        bindWorkshopStrip(view)

        rv = view.findViewById(R.id.rv_feed)
        emptyObserve = view.findViewById(R.id.empty_observe)
        emptyFeed = view.findViewById(R.id.empty_feed)
        filterRow = view.findViewById(R.id.home_filter_row)
        etSearch = view.findViewById(R.id.et_home_search)

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.isNestedScrollingEnabled = false
        rv.adapter = timelineAdapter

        // One launcher is shared by the hero button, the empty-state button and the floating
        // button, so all three open the same write screen.
        val openWrite = {
            startActivity(Intent(requireContext(), WriteDiaryActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_hero_write).setOnClickListener { openWrite() }
        view.findViewById<View>(R.id.btn_empty_write).setOnClickListener { openWrite() }
        view.findViewById<FloatingActionButton>(R.id.fab_compose).setOnClickListener { openWrite() }

        // Restores the default view: all entries and an empty query. Clearing the text also fires
        // the watcher, which renders once more with the values already reset.
        view.findViewById<View>(R.id.btn_reset_filter).setOnClickListener {
            selectedFilter = FILTER_ALL
            searchQuery = ""
            etSearch.text.clear()
            refreshFilterChips()
            renderTimeline()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every keystroke, so the timeline is re-filtered live. For example, typing "
            // fern " searches for "fern".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchQuery = s?.toString()?.trim().orEmpty()
                renderTimeline()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Draws the chips before any data arrives, so the row shows the current selection
        // immediately.
        refreshFilterChips()

        // combine waits until both flows have emitted once, then emits again whenever either
        // changes. So a renamed plant re-renders rows even when no diary changed.
        // repeatOnLifecycle stops collecting below STARTED and restarts on return. The scope
        // belongs to the view lifecycle, so collection ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(
                    localRepo.observeDiaries(),
                    localRepo.observePlants(),
                ) { diaries, plants ->
                    diaries to plants.associate { it.id to it.name }
                }.collect { (diaries, nameMap) ->
                    allDiaries = diaries
                    // Cached before rendering because renderTimeline reads only these fields.
                    plantNameMap = nameMap
                    renderTimeline()
                }
            }
        }
    }

    private fun bindSolarHero(view: View) {
        val term = SolarTermTips.currentTerm()
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the plus one. In January it reads 0 and the banner
        // shows 1月 followed by the day of month.
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        view.findViewById<TextView>(R.id.tv_banner_title).text =
            "${term.name} · ${month}月${day}日花信"
        view.findViewById<TextView>(R.id.tv_banner_body).text = term.flowerQuote
    }

    /**
     * The two propagation tools open the same activity and differ only in the mode string passed
     * to it. The other two tools show bottom sheets built in this fragment.
     */
    private fun bindWorkshopStrip(view: View) {
        view.findViewById<View>(R.id.tool_propagate).setOnClickListener {
            PropagationLabActivity.start(requireContext(), PropagationLabActivity.MODE_CREATE)
        }
        view.findViewById<View>(R.id.tool_review).setOnClickListener {
            PropagationLabActivity.start(requireContext(), PropagationLabActivity.MODE_REVIEW)
        }
        view.findViewById<View>(R.id.tool_quick_water).setOnClickListener {
            showQuickWaterSheet()
        }
        view.findViewById<View>(R.id.tool_leaf_guide).setOnClickListener {
            showLeafSymptomSheet()
        }
    }

    /**
     * Rebuilds every chip from scratch on each call, so the selected styling always follows
     * selectedFilter. A tap stores the chip's key, redraws the row and re-renders the timeline.
     */
    private fun refreshFilterChips() {
        filterRow.removeAllViews()
        listOf(
            FILTER_ALL to getString(R.string.home_filter_all),
            FILTER_PHOTO to getString(R.string.home_filter_photo),
            FILTER_PROMOTED to getString(R.string.home_filter_promoted),
            FILTER_MONTH to getString(R.string.home_filter_month),
        ).forEach { (key, label) ->
            val selected = key == selectedFilter
            val chip = TextView(requireContext()).apply {
                text = label
                textSize = 13f
                // Padding and margins set here are in pixels, while textSize is in scaled pixels.
                setPadding(24, 12, 24, 12)
                setBackgroundResource(
                    if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline,
                )
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (selected) R.color.brand_primary else R.color.ink_muted,
                    ),
                )
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                lp.marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm)
                layoutParams = lp
                setOnClickListener {
                    selectedFilter = key
                    refreshFilterChips()
                    renderTimeline()
                }
            }
            filterRow.addView(chip)
        }
    }

    /**
     * Has three outcomes. No diaries at all shows the first empty view. Diaries that all fail the
     * filter show the second. Otherwise the list is shown. Each empty branch also submits an empty
     * list, so the adapter keeps no stale rows.
     */
    private fun renderTimeline() {
        if (allDiaries.isEmpty()) {
            emptyObserve.visibility = View.VISIBLE
            emptyFeed.visibility = View.GONE
            rv.visibility = View.GONE
            timelineAdapter.submit(emptyList())
            return
        }

        val now = Calendar.getInstance()
        val nowYear = now.get(Calendar.YEAR)
        val nowMonth = now.get(Calendar.MONTH)

        // An entry passes only when it matches both the selected chip and the search query.
        val filtered = allDiaries.filter { d ->
            val matchFilter = when (selectedFilter) {
                FILTER_PHOTO -> !d.imageUri.isNullOrBlank()
                // Matches when the tags text contains the first string or the title contains the
                // second. Null tags fall back to the title check alone.
                FILTER_PROMOTED ->
                    d.tags?.contains("育苗转正") == true || d.title.contains("转正")
                FILTER_MONTH -> {
                    // Compares the year and month of the entry's creation time with now, so an
                    // entry from this month of last year is excluded.
                    val c = Calendar.getInstance().apply { timeInMillis = d.createdAt }
                    c.get(Calendar.YEAR) == nowYear && c.get(Calendar.MONTH) == nowMonth
                }
                else -> true
            }
            // A diary with no known plant gets an empty name, which never matches a non-empty
            // query.
            val plantName = plantNameMap[d.plantId].orEmpty()
            // Title, content, tags or plant name may match, case-insensitively. An empty query
            // passes every entry.
            val matchSearch = searchQuery.isEmpty() ||
                d.title.contains(searchQuery, ignoreCase = true) ||
                d.content.contains(searchQuery, ignoreCase = true) ||
                d.tags?.contains(searchQuery, ignoreCase = true) == true ||
                plantName.contains(searchQuery, ignoreCase = true)
            matchFilter && matchSearch
        }

        if (filtered.isEmpty()) {
            emptyObserve.visibility = View.GONE
            emptyFeed.visibility = View.VISIBLE
            rv.visibility = View.GONE
            timelineAdapter.submit(emptyList())
            return
        }

        emptyObserve.visibility = View.GONE
        emptyFeed.visibility = View.GONE
        rv.visibility = View.VISIBLE

        // The pattern includes the day, so each header groups the entries created on one calendar
        // day, formatted with the Chinese locale.
        val dayFmt = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        // Insertion-ordered, so groups appear in the order their first entry occurs in the
        // filtered list. A later entry with an already seen date joins that earlier group rather
        // than starting a new one.
        val buckets = linkedMapOf<String, MutableList<DiaryEntity>>()
        filtered.forEach { d ->
            val key = dayFmt.format(Date(d.createdAt))
            buckets.getOrPut(key) { mutableListOf() }.add(d)
        }

        // Flattens the groups into one list: a header carrying the group's size, then that group's
        // diary rows. For example, two entries on one day give a header with count 2 followed by
        // two diary rows.
        val rows = mutableListOf<TimelineRow>()
        buckets.forEach { (label, list) ->
            rows.add(TimelineRow.DateHeader(label, list.size))
            list.forEach { d ->
                rows.add(
                    TimelineRow.DiaryRow(
                        diary = d,
                        linkedPlantName = plantNameMap[d.plantId],
                    ),
                )
            }
        }
        timelineAdapter.submit(rows)
    }

    // —— 快捷浇水 ——

    private fun showQuickWaterSheet() {
        // The sheet is shown before its rows load. The coroutine near the end fills it once the
        // garden data returns.
        val dialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.dialog_workshop_sheet, null)
        dialog.setContentView(sheetView)
        val titleView = sheetView.findViewById<TextView>(R.id.tv_sheet_title)
        val subView = sheetView.findViewById<TextView>(R.id.tv_sheet_sub)
        val container = sheetView.findViewById<LinearLayout>(R.id.sheet_items_container)
        val btnPrimary = sheetView.findViewById<TextView>(R.id.btn_sheet_primary)

        titleView.text = getString(R.string.home_quick_water_title)

        // Defined locally so it can reach the sheet's views and the dialog. It is called once,
        // after the fetch.
        fun renderPlants(plants: List<PlantEntity>, overdueCount: Int) {
            container.removeAllViews()
            // With no plants at all, the primary button becomes a shortcut to the discover tab.
            // The tab switch happens only when the host is MainActivity; otherwise the sheet just
            // closes.
            if (plants.isEmpty()) {
                subView.text = getString(R.string.home_quick_water_empty)
                btnPrimary.text = getString(R.string.tab_discover)
                btnPrimary.setOnClickListener {
                    dialog.dismiss()
                    (activity as? MainActivity)?.openTab(R.id.tab_discover)
                }
                return
            }
            // overdueCount is zero when the list came from the fallback of all plants, so the
            // second message is used in that case.
            subView.text = if (overdueCount > 0) {
                "共 $overdueCount 盆已到浇水周期，点右侧即可快速打卡"
            } else {
                "今日暂无逾期盆栽，可提前勾选常规补水"
            }
            // At most six rows are drawn, but the batch button below records watering for every
            // plant in the list.
            plants.take(6).forEach { plant ->
                val row = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setBackgroundResource(R.drawable.bg_card_rounded)
                    setPadding(24, 18, 24, 18)
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                    lp.bottomMargin = 12
                    layoutParams = lp
                }
                val name = TextView(requireContext()).apply {
                    // Shows the plant's name and its watering interval in days.
                    text = "${plant.name} · 每${plant.waterIntervalDays}天"
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.ink))
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f,
                    )
                }
                val waterBtn = TextView(requireContext()).apply {
                    text = getString(R.string.shelf_quick_water)
                    textSize = 12f
                    setPadding(24, 10, 24, 10)
                    setBackgroundResource(R.drawable.bg_primary_button)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.on_leaf))
                    // Inside apply, text, isEnabled and setBackgroundResource refer to this
                    // button. After the record call returns, the button is disabled so further
                    // taps on it do nothing.
                    setOnClickListener {
                        lifecycleScope.launch {
                            gardenApi.recordWater(plant.id)
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.home_quick_water_done_one, plant.name),
                                Toast.LENGTH_SHORT,
                            ).show()
                            text = "已浇 ✓"
                            isEnabled = false
                            setBackgroundResource(R.drawable.bg_btn_disabled)
                        }
                    }
                }
                row.addView(name)
                row.addView(waterBtn)
                container.addView(row)
            }

            btnPrimary.text = getString(R.string.care_batch_water)
            btnPrimary.setOnClickListener {
                lifecycleScope.launch {
                    // Records each plant in turn, then shows one confirmation and closes the
                    // sheet.
                    plants.forEach { gardenApi.recordWater(it.id) }
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.care_batch_water_done),
                        Toast.LENGTH_SHORT,
                    ).show()
                    dialog.dismiss()
                }
            }
        }

        // Overdue plants are preferred. If none are overdue, all plants are offered instead, and
        // overdue.size passes 0, which selects the no-overdue message.
        lifecycleScope.launch {
            val overdue = gardenApi.fetchOverdue()
            val list = overdue.ifEmpty { gardenApi.fetchPlants() }
            renderPlants(list, overdue.size)
        }
        dialog.show()
    }

    // —— 叶面症状图鉴 ——

    private fun showLeafSymptomSheet() {
        // Reuses the same sheet layout as the watering sheet, filled here with a fixed set of
        // symptom cards.
        val dialog = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.dialog_workshop_sheet, null)
        dialog.setContentView(sheetView)
        sheetView.findViewById<TextView>(R.id.tv_sheet_title).text =
            getString(R.string.home_leaf_guide_title)
        sheetView.findViewById<TextView>(R.id.tv_sheet_sub).text =
            "对照叶面与叶背特征，快速排查浇水、光照与虫害"

        val container = sheetView.findViewById<LinearLayout>(R.id.sheet_items_container)
        // Each pair is a symptom title and its advice, and each pair becomes one card below.
        val symptoms = listOf(
            "老叶发黄易落" to "多为盆土积水闷根或正常代谢，先控水通风，检查盆底是否透水。",
            "新叶黄化叶脉仍绿" to "典型缺铁表现，可每隔两周浇一次稀释硫酸亚铁。",
            "叶尖干枯边焦" to "空气干燥或肥害烧根，远离暖气空调，喷雾增湿或大水洗盐。",
            "叶背小白点伴细丝" to "警惕红蜘蛛！用清水冲洗叶背并隔离加强通风。",
            "黑褐色圆斑扩散" to "黑斑病信号，立即摘除病叶，避免傍晚向叶面喷水。",
        )
        symptoms.forEach { (title, body) ->
            val card = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.bg_baodian_type_cell)
                setPadding(24, 16, 24, 16)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                lp.bottomMargin = 12
                layoutParams = lp
            }
            card.addView(
                TextView(requireContext()).apply {
                    text = title
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.brand_primary))
                    // Fake bold draws a heavier title without needing a bold typeface.
                    paint.isFakeBoldText = true
                },
            )
            card.addView(
                TextView(requireContext()).apply {
                    text = body
                    textSize = 12f
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.ink))
                    setPadding(0, 6, 0, 0)
                },
            )
            container.addView(card)
        }

        // The primary button closes the sheet and opens the wiki list for further reading.
        sheetView.findViewById<TextView>(R.id.btn_sheet_primary).apply {
            text = getString(R.string.home_leaf_guide_wiki_cta)
            setOnClickListener {
                dialog.dismiss()
                WikiListActivity.start(requireContext())
            }
        }
        dialog.show()
    }

    /**
     * The two kinds of timeline row. The adapter maps each subclass to its own view type and
     * layout.
     */
    private sealed class TimelineRow {
        data class DateHeader(val label: String, val count: Int) : TimelineRow()
        data class DiaryRow(
            val diary: DiaryEntity,
            val linkedPlantName: String?,
        ) : TimelineRow()
    }

    /**
     * Holds a snapshot of rows. submit swaps the whole list and redraws everything, with no
     * diffing.
     */
    private class TimelineAdapter(
        private val onClick: (DiaryEntity) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val TYPE_HEADER = 0
            private const val TYPE_DIARY = 1
        }

        private var rows: List<TimelineRow> = emptyList()
        /**
         * Formats only hours and minutes in 24-hour form, since the date already appears in the
         * group header above.
         */
        private val timeFmt = SimpleDateFormat("HH:mm", Locale.CHINA)

        fun submit(list: List<TimelineRow>) {
            rows = list
            notifyDataSetChanged()
        }

        /**
         * Must agree with onCreateViewHolder, because onBindViewHolder casts the holder based on
         * the row at the same position.
         */
        override fun getItemViewType(position: Int): Int =
            when (rows[position]) {
                is TimelineRow.DateHeader -> TYPE_HEADER
                is TimelineRow.DiaryRow -> TYPE_DIARY
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_HEADER) {
                HeaderVH(inflater.inflate(R.layout.item_plant_timeline_header, parent, false))
            } else {
                DiaryVH(inflater.inflate(R.layout.item_home_diary_timeline, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Header rows show their label and count. For example, a count of 3 yields the label
            // followed by " · 3篇".
            when (val row = rows[position]) {
                is TimelineRow.DateHeader -> {
                    (holder as HeaderVH).tv.text =
                        "${row.label} · ${row.count}篇"
                }
                is TimelineRow.DiaryRow -> {
                    val vh = holder as DiaryVH
                    val d = row.diary
                    val ctx = vh.itemView.context
                    vh.title.text = d.title
                    // Only the first line of the content is shown, so "Watered\nLeaves fine" gives
                    // "Watered". A blank first line hides the snippet view.
                    val snippet = d.content.lineSequence().firstOrNull().orEmpty()
                    vh.snippet.isVisible = snippet.isNotBlank()
                    vh.snippet.text = snippet
                    // Meta starts with the time of day, then adds the plant name, status label and
                    // tags when present, joined with " · ". An example is "09:30 · 🪴 Fern".
                    val metaParts = mutableListOf(timeFmt.format(Date(d.createdAt)))
                    row.linkedPlantName?.let { metaParts.add("🪴 $it") }
                    DiaryPlantStatus.label(ctx, d.plantStatus)?.let { metaParts.add(it) }
                    d.tags?.takeIf { it.isNotBlank() }?.let { metaParts.add(it) }
                    vh.meta.text = metaParts.joinToString(" · ")

                    val uri = d.imageUri
                    // Coil shows the same default image while loading and on failure. The else
                    // branch sets it explicitly so a recycled holder does not keep a previous
                    // entry's photo.
                    if (!uri.isNullOrBlank()) {
                        vh.thumb.load(uri) {
                            crossfade(true)
                            placeholder(R.drawable.img_empty_logs)
                            error(R.drawable.img_empty_logs)
                        }
                    } else {
                        vh.thumb.setImageResource(R.drawable.img_empty_logs)
                    }
                    // The listener is reset on every bind, so it always points at the entry now
                    // held by this holder.
                    vh.itemView.setOnClickListener { onClick(d) }
                }
            }
        }

        override fun getItemCount(): Int = rows.size

        /**
         * Holders look up their views once at creation, so binding only sets values.
         */
        class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
            val tv: TextView = v.findViewById(R.id.tv_section)
        }

        class DiaryVH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_title)
            val snippet: TextView = v.findViewById(R.id.tv_snippet)
            val meta: TextView = v.findViewById(R.id.tv_meta)
            val thumb: ImageView = v.findViewById(R.id.iv_thumb)
        }
    }

    /**
     * Keys stored in selectedFilter. Each chip built in refreshFilterChips carries one of them.
     */
    companion object {
        private const val FILTER_ALL = "all"
        private const val FILTER_PHOTO = "photo"
        private const val FILTER_PROMOTED = "promoted"
        private const val FILTER_MONTH = "month"
    }
}
