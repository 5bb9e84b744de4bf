/*
 * Runs a two-tab screen for recording cutting batches and tracking them afterwards. The create tab
 * collects a variety, method, optional mother plant, cutting count and note, and shows a live
 * forecast from PropagationEngine. The review tab shows summary figures for every stored batch.
 * The batch list is always fed by the repository flows collected in onCreate. Every edit (survivor
 * count, stage, promotion, delete) writes to LocalDataRepository, and the list redraws only when
 * those flows emit again; survivor and stage edits are also marked PENDING and passed to
 * syncBatch.
 */
package com.example.androidemptyproject.ui.propagation

import android.content.Context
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

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.MockPropagationSyncRepository
import com.example.androidemptyproject.data.PropagationEngine
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.data.local.PropagationBatchEntity
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import com.example.androidemptyproject.util.SystemBars

import kotlinx.coroutines.launch

/**
 * 育苗实验室 — 插枝建档、发根监测、生根率评估、转工作台植株。
 */
class PropagationLabActivity : AppCompatActivity() {

    /**
     * Both repositories are built in onCreate, so no click handler or collector may touch them
     * before that point.
     */
    private lateinit var localRepo: LocalDataRepository
    private lateinit var syncRepo: MockPropagationSyncRepository

    /**
     * Holds MODE_CREATE or MODE_REVIEW; switchMode treats any other string as review, because it
     * only tests for MODE_CREATE.
     */
    private var currentMode = MODE_CREATE
    /**
     * Null means the batch is saved without a mother plant, stored as motherPlantId 0 and a null
     * name.
     */
    private var selectedMotherPlant: PlantEntity? = null
    /**
     * Kept in step with etVariety by its TextWatcher, so the preview and the highlighted preset
     * chip follow whatever is typed.
     */
    private var selectedVariety: String = PropagationEngine.VARIETY_PRESETS.first()
    private var selectedMethod: String = PropagationEngine.METHOD_PRESETS.first()
    /**
     * Ranges from 1 to 20 through the plus and minus buttons; new batches start with this many
     * survivors.
     */
    private var cuttingCount: Int = 5
    /**
     * Latest list from observePlants, used only to rebuild the mother-plant chips.
     */
    private var plants: List<PlantEntity> = emptyList()

    private lateinit var tabCreate: TextView
    private lateinit var tabReview: TextView
    private lateinit var panelCreate: View
    private lateinit var panelSummary: View
    private lateinit var rowMotherPlants: LinearLayout
    private lateinit var rowVarietyPresets: LinearLayout
    private lateinit var rowMethodPresets: LinearLayout
    private lateinit var etVariety: EditText
    private lateinit var etEnvNote: EditText
    private lateinit var tvCuttingCount: TextView
    private lateinit var tvEnginePreview: TextView
    private lateinit var tvSummaryTotal: TextView
    private lateinit var tvSummaryRate: TextView
    private lateinit var tvSummaryPromoted: TextView
    private lateinit var rvBatches: RecyclerView
    private lateinit var emptyBatches: View

    /**
     * Built at construction time, but the callbacks only run from clicks after onCreate has set up
     * the repositories.
     */
    private val batchAdapter = BatchAdapter(
        onAdjustSurviving = { batch, delta -> adjustSurviving(batch, delta) },
        onAdvanceStage = { batch -> advanceStage(batch) },
        onPromote = { batch -> promoteToPlant(batch) },
        onOpenPromoted = { id -> startActivity(PlantDetailActivity.intent(this, id)) },
        onDelete = { confirmDelete(it) },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_propagation_lab)
        SystemBars.applySystemBarInsets(findViewById(R.id.header_bar), applyTop = true)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        localRepo = LocalDataRepository(this)
        syncRepo = MockPropagationSyncRepository(this)

        // With no extra the screen opens on the create tab.
        currentMode = intent.getStringExtra(EXTRA_MODE) ?: MODE_CREATE
        tabCreate = findViewById(R.id.tab_create)
        tabReview = findViewById(R.id.tab_review)
        panelCreate = findViewById(R.id.panel_create)
        panelSummary = findViewById(R.id.panel_review_summary)
        rowMotherPlants = findViewById(R.id.row_mother_plants)
        rowVarietyPresets = findViewById(R.id.row_variety_presets)
        rowMethodPresets = findViewById(R.id.row_method_presets)
        etVariety = findViewById(R.id.et_variety)
        etEnvNote = findViewById(R.id.et_env_note)
        tvCuttingCount = findViewById(R.id.tv_cutting_count)
        tvEnginePreview = findViewById(R.id.tv_engine_preview)
        tvSummaryTotal = findViewById(R.id.tv_summary_total)
        tvSummaryRate = findViewById(R.id.tv_summary_rate)
        tvSummaryPromoted = findViewById(R.id.tv_summary_promoted)
        emptyBatches = findViewById(R.id.empty_batches)
        rvBatches = findViewById(R.id.rv_batches)
        rvBatches.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off so the list scrolls with its scrolling parent instead of
        // on its own.
        rvBatches.isNestedScrollingEnabled = false
        rvBatches.adapter = batchAdapter

        // Set before the watcher is attached, so this first value triggers no refresh; the
        // explicit refresh calls below draw the initial state instead.
        etVariety.setText(selectedVariety)
        etVariety.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // This also fires on programmatic setText calls from the chip handlers, so a chip
            // click updates selectedVariety here as well.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                selectedVariety = s?.toString()?.trim().orEmpty()
                refreshVarietyChips()
                refreshPreview()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<View>(R.id.btn_count_minus).setOnClickListener {
            // Clamped to 1..20; for example, 1 minus 1 gives 0, which is raised back to 1.
            cuttingCount = (cuttingCount - 1)
                .coerceIn(PropagationEngine.MIN_CUTTINGS, PropagationEngine.MAX_CUTTINGS)
            tvCuttingCount.text = cuttingCount.toString()
            refreshPreview()
        }
        findViewById<View>(R.id.btn_count_plus).setOnClickListener {
            // At 20, adding 1 gives 21, which is clamped back to 20.
            cuttingCount = (cuttingCount + 1)
                .coerceIn(PropagationEngine.MIN_CUTTINGS, PropagationEngine.MAX_CUTTINGS)
            tvCuttingCount.text = cuttingCount.toString()
            refreshPreview()
        }
        findViewById<View>(R.id.btn_save_batch).setOnClickListener { saveNewBatch() }

        tabCreate.setOnClickListener { switchMode(MODE_CREATE) }
        tabReview.setOnClickListener { switchMode(MODE_REVIEW) }

        refreshVarietyChips()
        refreshMethodChips()
        refreshPreview()
        // Runs after every view is looked up, because it changes panel visibility and tab styling.
        switchMode(currentMode)

        lifecycleScope.launch {
            // Both collectors stop when the activity drops below STARTED and start again on the
            // next start, so the chips and list refresh after returning from another screen.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    localRepo.observePlants().collect { list ->
                        plants = list
                        // Rebuilt on every emission so newly added or renamed plants show up as
                        // chips.
                        refreshMotherChips()
                    }
                }
                launch {
                    localRepo.observePropagationBatches().collect { list ->
                        bindBatches(list)
                    }
                }
            }
        }
    }

    /**
     * Only swaps panel visibility and tab styling; the batch list and summary keep updating in
     * either mode.
     */
    private fun switchMode(mode: String) {
        currentMode = mode
        val isCreate = mode == MODE_CREATE
        panelCreate.isVisible = isCreate
        panelSummary.isVisible = !isCreate
        styleModeTab(tabCreate, isCreate)
        styleModeTab(tabReview, !isCreate)
    }

    private fun styleModeTab(tv: TextView, selected: Boolean) {
        // A resource id of 0 removes the background, leaving the unselected tab unhighlighted.
        tv.setBackgroundResource(if (selected) R.drawable.bg_card_rounded else 0)
        tv.setTextColor(
            ContextCompat.getColor(
                this,
                if (selected) R.color.brand_primary else R.color.ink_muted,
            ),
        )
    }

    /**
     * Removes and rebuilds all chips on each call, so the highlight always matches
     * selectedMotherPlant; the first chip clears the choice.
     */
    private fun refreshMotherChips() {
        rowMotherPlants.removeAllViews()
        addChip(rowMotherPlants, "不关联母株", selected = selectedMotherPlant == null) {
            selectedMotherPlant = null
            refreshMotherChips()
        }
        plants.forEach { plant ->
            // Compared by id rather than by object, so the highlight survives when a new plant
            // list brings fresh instances.
            val selected = selectedMotherPlant?.id == plant.id
            addChip(rowMotherPlants, plant.name, selected) {
                selectedMotherPlant = plant
                // Copies the plant's name into the variety field; through the TextWatcher this
                // also updates selectedVariety, the preset chips and the preview.
                etVariety.setText(plant.name)
                etVariety.setSelection(plant.name.length)
                refreshMotherChips()
            }
        }
    }

    /**
     * A preset counts as selected only when the typed text equals it exactly after trimming;
     * typing any other text leaves no preset chip highlighted.
     */
    private fun refreshVarietyChips() {
        rowVarietyPresets.removeAllViews()
        PropagationEngine.VARIETY_PRESETS.forEach { v ->
            addChip(rowVarietyPresets, v, selected = selectedVariety == v) {
                selectedVariety = v
                // setText also fires the TextWatcher, so selectedVariety is set and the chips and
                // preview are refreshed again through that path.
                etVariety.setText(v)
                etVariety.setSelection(v.length)
                refreshVarietyChips()
                refreshPreview()
            }
        }
    }

    /**
     * Method has no text field, so these chips are the only way to change selectedMethod.
     */
    private fun refreshMethodChips() {
        rowMethodPresets.removeAllViews()
        PropagationEngine.METHOD_PRESETS.forEach { method ->
            addChip(rowMethodPresets, method, selected = selectedMethod == method) {
                selectedMethod = method
                refreshMethodChips()
                refreshPreview()
            }
        }
    }

    /**
     * Builds a plain TextView as a chip; the click handler decides what to refresh, usually by
     * rebuilding the whole row.
     */
    private fun addChip(
        row: LinearLayout,
        label: String,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        val chip = TextView(this).apply {
            text = label
            textSize = 13f
            // These padding values are in raw pixels, not dp.
            setPadding(24, 12, 24, 12)
            setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
            setTextColor(
                ContextCompat.getColor(
                    this@PropagationLabActivity,
                    if (selected) R.color.brand_primary else R.color.ink_muted,
                ),
            )
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm) }
            setOnClickListener { onClick() }
        }
        row.addView(chip)
    }

    /**
     * Forecasts a fresh batch: every cutting counted as surviving and the stage set to 1, so only
     * variety, method and count affect the text.
     */
    private fun refreshPreview() {
        val assessment = PropagationEngine.assess(
            variety            = selectedVariety.ifBlank { "蔷薇" },
            method             = selectedMethod,
            totalCuttings      = cuttingCount,
            survivingCount     = cuttingCount,
            currentStage       = PropagationEngine.MIN_STAGE,
        )
        tvEnginePreview.text = buildString {
            append("预计生根周期：")
            append(assessment.expectedTotalDays)
            append(" 天 · 首阶段「")
            append(assessment.stageSpec.title)
            append("」\n")
            append(assessment.stageSpec.careTip)
        }
    }

    /**
     * Reads the trimmed field text directly; an empty variety shows the hint toast and nothing is
     * saved.
     */
    private fun saveNewBatch() {
        val variety = etVariety.text.toString().trim()
        if (variety.isEmpty()) {
            Toast.makeText(this, R.string.lab_variety_hint, Toast.LENGTH_SHORT).show()
            return
        }
        val now = System.currentTimeMillis()
        // A new batch starts with survivors equal to cuttings, stage 1 and sync state PENDING,
        // with created and updated times both set to the same moment.
        val entity = PropagationBatchEntity(
            variety            = variety,
            motherPlantId      = selectedMotherPlant?.id ?: 0L,
            motherPlantName    = selectedMotherPlant?.name,
            method             = selectedMethod,
            totalCuttings      = cuttingCount,
            survivingCount     = cuttingCount,
            currentStage       = PropagationEngine.MIN_STAGE,
            envNote            = etEnvNote.text.toString().trim().ifEmpty { null },
            syncState          = PropagationBatchEntity.SYNC_PENDING,
            createdAt          = now,
            updatedAt          = now,
        )
        // Steps run in order: insert, clear the note, sync the new id, confirm, then switch to the
        // review tab. The mother plant, variety, method and count stay selected for the next
        // batch.
        lifecycleScope.launch {
            val id = localRepo.addPropagationBatch(entity)
            etEnvNote.text.clear()
            syncRepo.syncBatch(id)
            Toast.makeText(this@PropagationLabActivity, R.string.lab_saved_toast, Toast.LENGTH_SHORT).show()
            switchMode(MODE_REVIEW)
        }
    }

    /**
     * The bounds on the new count are left to PropagationEngine.adjustSurvivingCount, which
     * receives the batch's total cuttings.
     */
    private fun adjustSurviving(
        batch: PropagationBatchEntity,
        delta: Int,
    ) {
        val next = PropagationEngine.adjustSurvivingCount(
            current    = batch.survivingCount,
            delta      = delta,
            totalCuttings = batch.totalCuttings,
        )
        // If the engine returns the same count, nothing is written and no sync is started.
        if (next == batch.survivingCount) return
        lifecycleScope.launch {
            // Writes a copy with the new count, state PENDING and a new update time; the card only
            // changes when the batch flow emits again.
            localRepo.updatePropagationBatch(
                batch.copy(
                    survivingCount  = next,
                    syncState       = PropagationBatchEntity.SYNC_PENDING,
                    updatedAt       = System.currentTimeMillis(),
                ),
            )
            syncRepo.syncBatch(batch.id)
        }
    }

    /**
     * The next stage number comes from PropagationEngine.nextStage; an unchanged result means no
     * write and no sync.
     */
    private fun advanceStage(batch: PropagationBatchEntity) {
        val nextStage = PropagationEngine.nextStage(batch.currentStage)
        if (nextStage == batch.currentStage) return
        lifecycleScope.launch {
            localRepo.updatePropagationBatch(
                batch.copy(
                    currentStage    = nextStage,
                    syncState       = PropagationBatchEntity.SYNC_PENDING,
                    updatedAt       = System.currentTimeMillis(),
                ),
            )
            syncRepo.syncBatch(batch.id)
        }
    }

    /**
     * Waits for the repository to create or link the plant, then shows the toast whether or not an
     * id came back.
     */
    private fun promoteToPlant(batch: PropagationBatchEntity) {
        lifecycleScope.launch {
            val plantId = localRepo.promoteBatchToPlant(batch)
            Toast.makeText(this@PropagationLabActivity, R.string.lab_promoted_toast, Toast.LENGTH_SHORT).show()
            // Opens the plant screen only when the returned id is positive.
            if (plantId > 0) {
                startActivity(PlantDetailActivity.intent(this@PropagationLabActivity, plantId))
            }
        }
    }

    /**
     * Deletes only after the user confirms; the cancel button has no listener, so it just closes
     * the dialog.
     */
    private fun confirmDelete(batch: PropagationBatchEntity) {
        AlertDialog.Builder(this)
            .setMessage("确定删除「${batch.variety}」育苗批次？")
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                lifecycleScope.launch { localRepo.deletePropagationBatch(batch.id) }
            }
            .show()
    }

    /**
     * Feeds the adapter and recomputes the summary from the full list on each emission, whichever
     * tab is showing.
     */
    private fun bindBatches(list: List<PropagationBatchEntity>) {
        batchAdapter.submit(list)
        emptyBatches.isVisible = list.isEmpty()
        rvBatches.isVisible = list.isNotEmpty()
        tvSummaryTotal.text = list.size.toString()
        // The average counts each batch equally, whatever its size. For example, if the engine
        // rates a 2-cutting batch at 50 and a 20-cutting batch at 100, the result is (50 + 100) /
        // 2 = 75, not a pooled rate. An empty list shows 0%.
        val avgRate = if (list.isEmpty()) 0 else
            list.sumOf { PropagationEngine.survivalRatePercent(it.survivingCount, it.totalCuttings) } / list.size
        tvSummaryRate.text = "$avgRate%"
        // Counts batches with a positive promotedPlantId, the same test the cards use to show the
        // view-plant button.
        tvSummaryPromoted.text = list.count { it.promotedPlantId > 0 }.toString()
    }

    /** 适配器：单批次卡片。 */
    private class BatchAdapter(
        private val onAdjustSurviving: (PropagationBatchEntity, delta: Int) -> Unit,
        private val onAdvanceStage: (PropagationBatchEntity) -> Unit,
        private val onPromote: (PropagationBatchEntity) -> Unit,
        private val onOpenPromoted: (Long) -> Unit,
        private val onDelete: (PropagationBatchEntity) -> Unit,
    ) : RecyclerView.Adapter<BatchAdapter.VH>() {

        /**
         * Replaced as a whole by submit and never changed in place.
         */
        private var items: List<PropagationBatchEntity> = emptyList()

        fun submit(list: List<PropagationBatchEntity>) {
            items = list
            // Tells the list that all data changed, so every visible card is bound again on each
            // emission.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_propagation_batch, parent, false),
            )

        /**
         * Each view is set on every branch because holders are reused; a value left unset would
         * keep the text or visibility of an earlier batch.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val batch = items[position]
            val ctx = holder.itemView.context

            // Unlike the preview, this uses the batch's stored survivors, stage and
            // promotedPlantId, so the rate, progress and promotion state match the record.
            val assessment = PropagationEngine.assess(
                variety        = batch.variety,
                method         = batch.method,
                totalCuttings  = batch.totalCuttings,
                survivingCount = batch.survivingCount,
                currentStage   = batch.currentStage,
                promotedPlantId = batch.promotedPlantId,
            )

            holder.title.text = "${batch.variety} · ${batch.method}"
            holder.badge.text = "${assessment.survivalRatePercent}% · ${assessment.survivalBadge}"

            // Blank or missing mother-plant names and notes are skipped, so a batch without them
            // shows only the expected-days part.
            val meta = buildList {
                add("预计 ${assessment.expectedTotalDays} 天")
                batch.motherPlantName?.takeIf { it.isNotBlank() }?.let { add("母株：$it") }
                batch.envNote?.takeIf { it.isNotBlank() }?.let { add(it) }
            }.joinToString(" · ")
            holder.meta.text = meta

            // 阶段进度
            holder.stageLabel.text = "阶段 ${assessment.stageSpec.code} ${assessment.stageSpec.title}" +
                "（约第 ${assessment.currentStageTargetDay} 天）"
            holder.progress.progress = assessment.stageProgressPercent
            holder.stageTip.text = assessment.stageSpec.careTip

            // 存活枝条控制
            holder.survivingLabel.text = "成活枝条：${batch.survivingCount} / ${batch.totalCuttings} 枝"
            // The listeners capture the batch as it was bound; a later tap applies its change to
            // that copy.
            holder.minus.setOnClickListener { onAdjustSurviving(batch, -1) }
            holder.plus.setOnClickListener { onAdjustSurviving(batch, 1) }
            holder.delete.setOnClickListener { onDelete(batch) }

            // 同步徽章
            val syncLabel = when {
                // Shows synced only when the state is SYNCED and a receipt id is present; any
                // other state, or SYNCED with a blank receipt, shows the pending label.
                batch.syncState == PropagationBatchEntity.SYNC_SYNCED && !batch.syncReceiptId.isNullOrBlank() ->
                    ctx.getString(R.string.lab_sync_badge_synced) + " · ${batch.syncReceiptId}"
                else -> ctx.getString(R.string.lab_sync_badge_pending)
            }
            holder.syncBadge.text = syncLabel

            // 阶段推进按钮
            if (batch.currentStage < PropagationEngine.MAX_STAGE) {
                holder.advance.isVisible = true
                holder.advance.text = ctx.getString(R.string.lab_advance_stage)
                holder.advance.setOnClickListener { onAdvanceStage(batch) }
            } else {
                holder.advance.isVisible = false
            }

            // 转工作台
            when {
                // A batch that is already promoted always shows the link to its plant, checked
                // before canPromote so it cannot be promoted twice from here.
                batch.promotedPlantId > 0 -> {
                    holder.promote.isVisible = true
                    holder.promote.text = ctx.getString(R.string.lab_view_promoted_plant)
                    holder.promote.setBackgroundResource(R.drawable.bg_btn_secondary)
                    holder.promote.setTextColor(ContextCompat.getColor(ctx, R.color.brand_primary))
                    holder.promote.setOnClickListener {
                        onOpenPromoted(batch.promotedPlantId)
                    }
                }
                // Shown as the main promote action only when the engine's assessment allows it.
                assessment.canPromote -> {
                    holder.promote.isVisible = true
                    holder.promote.text = ctx.getString(R.string.lab_promote_btn)
                    holder.promote.setBackgroundResource(R.drawable.bg_primary_button)
                    holder.promote.setTextColor(ContextCompat.getColor(ctx, R.color.on_leaf))
                    holder.promote.setOnClickListener { onPromote(batch) }
                }
                else -> holder.promote.isVisible = false
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Looks up each child view once per holder, so binding does no lookups.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tv_batch_title)
            val badge: TextView = v.findViewById(R.id.tv_survival_badge)
            val delete: ImageView = v.findViewById(R.id.btn_delete_batch)
            val meta: TextView = v.findViewById(R.id.tv_batch_meta)
            val stageLabel: TextView = v.findViewById(R.id.tv_stage_label)
            val progress: ProgressBar = v.findViewById(R.id.progress_stage)
            val stageTip: TextView = v.findViewById(R.id.tv_stage_tip)
            val survivingLabel: TextView = v.findViewById(R.id.tv_surviving_label)
            val minus: TextView = v.findViewById(R.id.btn_survive_minus)
            val plus: TextView = v.findViewById(R.id.btn_survive_plus)
            val syncBadge: TextView = v.findViewById(R.id.tv_sync_badge)
            val advance: TextView = v.findViewById(R.id.btn_advance_stage)
            val promote: TextView = v.findViewById(R.id.btn_promote_plant)
        }
    }

    /**
     * Mode strings are shared with callers of start; the extra key stays private so start is the
     * only entry point that sets it.
     */
    companion object {
        const val MODE_CREATE = "create"
        const val MODE_REVIEW = "review"
        private const val EXTRA_MODE = "mode"

        /**
         * Defaults to the create tab; pass MODE_REVIEW to open on the summary and list.
         */
        fun start(context: Context, mode: String = MODE_CREATE) {
            context.startActivity(
                Intent(context, PropagationLabActivity::class.java).putExtra(EXTRA_MODE, mode),
            )
        }
    }
}
