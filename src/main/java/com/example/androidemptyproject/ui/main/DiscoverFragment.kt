/*
 * Shows the user's plants as a searchable, filterable list split into collapsible groups.
 * onViewCreated finds the views, wires the add, lab and search controls, builds the filter chips,
 * then collects the repository's plant flow; each emission replaces allPlants and calls
 * renderShelves. renderShelves filters by search text and the selected chip, sorts each plant into
 * urgent, bloom, steady or dormant, and flattens the groups into header and plant rows for
 * ShelfAdapter. Header taps flip collapsedGroups and render again, while plant rows open the
 * detail screen or record a quick watering.
 */
package com.example.androidemptyproject.ui.main

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.GardenLocalApi
import com.example.androidemptyproject.data.PlantDisplayHelper
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.plant.AddPlantActivity
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import com.example.androidemptyproject.ui.propagation.PropagationLabActivity
import com.example.androidemptyproject.util.CareScheduleHelper
import com.example.androidemptyproject.util.PlantWaterHelper
import com.example.androidemptyproject.util.SystemBars
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/** 我的小花架 — 花名册 */
class DiscoverFragment : Fragment() {

    /**
     * Both are assigned in onViewCreated, so any use before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var localRepo: LocalDataRepository
    lateinit var gardenApi: GardenLocalApi
    /**
     * Holds the latest full list from the flow; renderShelves always filters from this copy, so
     * changing the search or chip never drops plants.
     */
    var allPlants: List<PlantEntity> = emptyList()

    private lateinit var rv: RecyclerView
    private lateinit var emptyPlants: View
    private lateinit var chipRow: LinearLayout
    private lateinit var etSearch: EditText

    /**
     * Kept trimmed; an empty value turns text filtering off.
     */
    private var searchQuery = ""
    /**
     * Null stands for the "all" chip; otherwise it holds one of the GROUP_ keys.
     */
    private var selectedGroup: String? = null
    /**
     * Keys of groups whose plant rows are hidden; it persists across renders while this fragment
     * instance lives.
     */
    private val collapsedGroups = mutableSetOf<String>()

    /**
     * Built at construction, but every callback uses requireContext or startActivity, so they only
     * work while the fragment is attached.
     */
    private val shelfAdapter = ShelfAdapter(
        onToggleGroup = { key ->
            if (!collapsedGroups.add(key)) {
                // add returns false when the key is already collapsed, so that case removes it
                // instead; each header tap therefore flips the group's state.
                collapsedGroups.remove(key)
            }
            renderShelves()
        },
        onOpenPlant = { plant ->
            startActivity(PlantDetailActivity.intent(requireContext(), plant.id))
        },
        onQuickWater = { plant ->
            lifecycleScope.launch {
                // Runs in the fragment's own lifecycleScope, and the toast is shown only after
                // recordWater returns.
                gardenApi.recordWater(plant.id)
                Toast.makeText(
                    requireContext(),
                    getString(R.string.home_quick_water_done_one, plant.name),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_discover, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SystemBars.applyImmersiveTabHeroIfPresent(view)
        // Everything that touches the repository or API must run after this point.
        localRepo = LocalDataRepository(requireContext())
        gardenApi = GardenLocalApi(requireContext())
        rv = view.findViewById(R.id.rv_plants)
        emptyPlants = view.findViewById(R.id.empty_plants)
        chipRow = view.findViewById(R.id.chip_filter_row)
        etSearch = view.findViewById(R.id.et_search)

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = shelfAdapter

        // The header button, the empty-state button and the floating button all open the same add
        // screen.
        val openAdd = { startActivity(Intent(requireContext(), AddPlantActivity::class.java)) }
        view.findViewById<View>(R.id.btn_shelf_add).setOnClickListener { openAdd() }
        view.findViewById<View>(R.id.btn_add_empty).setOnClickListener { openAdd() }
        view.findViewById<View>(R.id.btn_add_plants_fab).setOnClickListener { openAdd() }
        view.findViewById<View>(R.id.btn_shelf_lab).setOnClickListener {
            PropagationLabActivity.start(requireContext(), PropagationLabActivity.MODE_CREATE)
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each keystroke renders again at once from allPlants; trimming means a query made
            // only of spaces disables filtering.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchQuery = s?.toString().orEmpty().trim()
                renderShelves()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Chips are built before any data arrives, so the filter row appears immediately.
        refreshChips()

        // repeatOnLifecycle cancels collection when the view stops and starts a new collection
        // when it starts again, and viewLifecycleOwner keeps updates from reaching a destroyed
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                localRepo.observePlants().collect { list ->
                    allPlants = list
                    renderShelves()
                }
            }
        }
    }

    /**
     * Every chip is removed and rebuilt on each call, because the selected style is fixed when a
     * chip is created.
     */
    private fun refreshChips() {
        chipRow.removeAllViews()
        val chips = listOf(
            null to getString(R.string.plants_filter_all),
            GROUP_URGENT to getString(R.string.shelf_group_urgent),
            GROUP_BLOOM to getString(R.string.shelf_group_bloom),
            GROUP_STEADY to getString(R.string.shelf_group_steady),
            GROUP_DORMANT to getString(R.string.shelf_group_dormant)
        )
        for ((key, text) in chips) {
            // The chip with a null key is selected exactly when selectedGroup is null.
            val selected = selectedGroup == key
            val tv = TextView(requireContext()).apply {
                this.text = text
                textSize = 13f
                setPadding(24, 12, 24, 12)
                setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (selected) R.color.brand_primary else R.color.ink_muted
                    )
                )
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                lp.marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm)
                layoutParams = lp
                // A tap stores the chip's key, restyles all chips and re-filters the list.
                setOnClickListener {
                    selectedGroup = key
                    refreshChips()
                    renderShelves()
                }
            }
            chipRow.addView(tv)
        }
    }

    /**
     * The order of checks sets precedence: a dormant plant with overdue water stays dormant, and a
     * sick plant whose name contains a flowering keyword is urgent, not bloom.
     */
    private fun classifyPlant(p: PlantEntity): String {
        if (p.status == PlantEntity.STATUS_DORMANT) return GROUP_DORMANT
        if (p.status == PlantEntity.STATUS_SICK || PlantWaterHelper.isWaterDue(p)) return GROUP_URGENT
        // Flowering keywords in name, tags or note put the plant in the bloom group
        val text = "${p.name} ${p.tags} ${p.note ?: ""}"
        if (text.contains("花") || text.contains("蔷薇") || text.contains("月季") ||
            text.contains("绣球") || text.contains("茉莉")
        ) {
            return GROUP_BLOOM
        }
        return GROUP_STEADY
    }

    fun renderShelves() {
        // A plant passes when the query appears, ignoring case, in its name, tags or note, and
        // when its group matches the selected chip if one is chosen.
        val filtered = allPlants.filter { p ->
            if (searchQuery.isNotEmpty() &&
                !p.name.contains(searchQuery, ignoreCase = true) &&
                !p.tags.contains(searchQuery, ignoreCase = true) &&
                !(p.note?.contains(searchQuery, ignoreCase = true) == true)
            ) {
                return@filter false
            }
            if (selectedGroup != null && classifyPlant(p) != selectedGroup) {
                return@filter false
            }
            true
        }
        // The empty state also appears when plants exist but the search or chip excludes all of
        // them.
        emptyPlants.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        rv.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE

        if (filtered.isEmpty()) {
            // Submitting an empty list clears rows left from an earlier render.
            shelfAdapter.submit(emptyList())
            return
        }

        // This list fixes the display order of the groups, whatever order byGroup was filled in.
        val groups = listOf(
            GROUP_URGENT to getString(R.string.shelf_group_urgent),
            GROUP_BLOOM to getString(R.string.shelf_group_bloom),
            GROUP_STEADY to getString(R.string.shelf_group_steady),
            GROUP_DORMANT to getString(R.string.shelf_group_dormant)
        )
        // Within each group, plants keep the order they have in allPlants.
        val byGroup = linkedMapOf<String, MutableList<PlantEntity>>()
        for (p in filtered) {
            val g = classifyPlant(p)
            byGroup.getOrPut(g) { mutableListOf() }.add(p)
        }

        val rows = mutableListOf<ShelfRow>()
        for ((key, title) in groups) {
            val list = byGroup[key] ?: emptyList()
            // A group with no matching plants gets no header at all.
            if (list.isEmpty()) continue
            val collapsed = collapsedGroups.contains(key)
            // The count is the group's full filtered size even when it is collapsed; for example,
            // three urgent plants collapsed give one header showing three and no plant rows.
            rows.add(ShelfRow.Header(groupKey = key, title = title, count = list.size, collapsed = collapsed))
            if (!collapsed) {
                for (p in list) {
                    rows.add(ShelfRow.PlantItem(p, key))
                }
            }
        }
        shelfAdapter.submit(rows)
    }

    /**
     * Flat row model: the adapter shows headers and plants in one list, distinguished by row type.
     */
    private sealed class ShelfRow {
        data class Header(
            val groupKey: String,
            val title: String,
            val count: Int,
            val collapsed: Boolean
        ) : ShelfRow()

        data class PlantItem(
            val plant: PlantEntity,
            val groupKey: String
        ) : ShelfRow()
    }

    private class ShelfAdapter(
        private val onToggleGroup: (String) -> Unit,
        private val onOpenPlant: (PlantEntity) -> Unit,
        private val onQuickWater: (PlantEntity) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var rows: List<ShelfRow> = emptyList()

        fun submit(list: List<ShelfRow>) {
            rows = list
            // Every row is rebound on each submit; nothing is diffed.
            notifyDataSetChanged()
        }

        /**
         * The view type comes from the row's class, so onCreateViewHolder and onBindViewHolder
         * must agree on which class maps to which layout.
         */
        override fun getItemViewType(position: Int): Int = when (rows[position]) {
            is ShelfRow.Header -> TYPE_HEADER
            is ShelfRow.PlantItem -> TYPE_PLANT
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inf = LayoutInflater.from(parent.context)
            // Any type other than TYPE_HEADER inflates the plant layout.
            return if (viewType == TYPE_HEADER) {
                HeaderVH(inf.inflate(R.layout.item_shelf_header, parent, false))
            } else {
                PlantVH(inf.inflate(R.layout.item_plant_shelf, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                is ShelfRow.Header -> {
                    val vh = holder as HeaderVH
                    vh.title.text = "${row.title} (${row.count})"
                    vh.toggle.text = if (row.collapsed) "展开" else "收起"
                    // Click listeners are reset on every bind because holders are reused for
                    // different rows.
                    vh.itemView.setOnClickListener { onToggleGroup(row.groupKey) }
                }
                is ShelfRow.PlantItem -> {
                    val vh = holder as PlantVH
                    val p = row.plant
                    val ctx = vh.itemView.context
                    vh.name.text = p.name
                    val statusLabel = PlantDisplayHelper.statusLabel(ctx, p.status)
                    // Only the first two tags are shown; with no tags the line shows just the
                    // status label.
                    val tags = p.tagList().take(2).joinToString(" · ")
                    vh.tags.text = if (tags.isNotBlank()) "$statusLabel · $tags" else statusLabel
                    // Clamped to at least one day, so the progress division below never divides by
                    // zero.
                    val interval = p.waterIntervalDays.coerceAtLeast(1)
                    val now = System.currentTimeMillis()
                    // A lastCareAt of zero or less counts as a full interval, so the bar fills
                    // completely; a timestamp in the future is clamped to zero elapsed days.
                    val daysSince = if (p.lastCareAt > 0L) {
                        TimeUnit.MILLISECONDS.toDays((now - p.lastCareAt).coerceAtLeast(0L)).toInt()
                    } else {
                        interval
                    }
                    // Example: with a 7-day interval and 3 days since care, 3 / 7 × 100 ≈ 42.9,
                    // which becomes 42; after 10 days the value is about 142, clamped to 100.
                    val progress = ((daysSince.toFloat() / interval) * 100f).toInt().coerceIn(0, 100)
                    vh.progress.progress = progress
                    val daysLeft = CareScheduleHelper.daysUntilWater(p, now)
                    // The countdown appears only when days remain and the plant is not due; every
                    // other case shows the due-now text.
                    vh.countdown.text = if (daysLeft > 0 && !PlantWaterHelper.isWaterDue(p, now)) {
                        ctx.getString(R.string.shelf_water_countdown, daysLeft)
                    } else {
                        ctx.getString(R.string.shelf_water_due_now)
                    }
                    val uri = p.coverUri
                    // A non-blank URI is loaded asynchronously into the cover view, with the
                    // fallback image shown while loading and on error.
                    if (!uri.isNullOrBlank()) {
                        val cover = vh.cover
                        val loader = Coil.imageLoader(cover.context)
                        val request = ImageRequest.Builder(cover.context)
                            .data(uri)
                            .target(cover)
                            .crossfade(true)
                            .placeholder(R.drawable.img_plant_hero_fallback)
                            .error(R.drawable.img_plant_hero_fallback)
                            .build()
                        loader.enqueue(request)
                    } else {
                        // Without a URI any pending load is cancelled and the fallback is set
                        // directly, so a reused holder does not keep the previous plant's cover.
                        vh.cover.dispose()
                        vh.cover.setImageResource(R.drawable.img_plant_hero_fallback)
                    }
                    // Both listeners capture the plant bound in this call.
                    vh.btnWater.setOnClickListener { onQuickWater(p) }
                    vh.itemView.setOnClickListener { onOpenPlant(p) }
                }
            }
        }

        override fun getItemCount(): Int = rows.size

        /**
         * Holders look up their child views once, so binding does no findViewById calls.
         */
        class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_shelf_title)
            val toggle: TextView = v.findViewById(R.id.tv_shelf_toggle)
        }

        class PlantVH(v: View) : RecyclerView.ViewHolder(v) {
            val cover: ImageView = v.findViewById(R.id.iv_plant_cover)
            val name: TextView = v.findViewById(R.id.tv_name)
            val tags: TextView = v.findViewById(R.id.tv_tags)
            val progress: ProgressBar = v.findViewById(R.id.progress_water)
            val countdown: TextView = v.findViewById(R.id.tv_water_countdown)
            val btnWater: TextView = v.findViewById(R.id.btn_quick_water)
        }

        companion object {
            /**
             * Values returned by getItemViewType; they only need to differ from each other.
             */
            private const val TYPE_HEADER = 0
            private const val TYPE_PLANT = 1
        }
    }

    companion object {
        /**
         * Group keys shared by the chips, classifyPlant, byGroup and collapsedGroups;
         * GROUP_DORMANT has the same value as PlantEntity.STATUS_DORMANT, tested in classifyPlant.
         */
        private const val GROUP_URGENT = "urgent"
        private const val GROUP_BLOOM = "bloom"
        private const val GROUP_STEADY = "steady"
        private const val GROUP_DORMANT = "dormant"
    }
}
