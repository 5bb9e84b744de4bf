/*
 * Shows one plant's details, looked up by the id in the launching intent, along with quick care
 * buttons, a status bottom sheet and a timeline that mixes care logs and diary entries. The header
 * is loaded once through loadPlant. The care-log and diary flows for the plant are combined, and
 * while the activity is started each combined emission rebuilds both the photo filmstrip and the
 * newest-first timeline. Care buttons and the status sheet write through LocalDataRepository, but
 * the adapters are fed only by the combined flow, so new entries appear only when those flows emit
 * again. The status sheet shares sheetPhotoUri and refreshSheetPhoto with the result launchers
 * registered on the activity, which lets a picked or captured photo show up in the open sheet.
 */
package com.example.androidemptyproject.ui.plant

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.PlantDisplayHelper
import com.example.androidemptyproject.data.local.CareLogEntity
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.diary.DiaryDetailActivity
import com.example.androidemptyproject.ui.diary.WriteDiaryActivity
import com.example.androidemptyproject.util.PlantImageStorage
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class PlantDetailActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_PLANT_ID = "plant_id"
        /**
         * Puts the id under the key that onCreate reads back with a default of 0, and onCreate
         * treats 0 as a missing plant.
         */
        fun intent(context: Context, plantId: Long): Intent =
            Intent(context, PlantDetailActivity::class.java)
                .putExtra(EXTRA_PLANT_ID, plantId)
    }

    private lateinit var repo: LocalDataRepository
    private lateinit var overlay: View
    private lateinit var tvSuccess: TextView
    private lateinit var rvFilmstrip: RecyclerView
    private lateinit var rvLogs: RecyclerView
    private lateinit var emptyLogs: View
    private lateinit var tvLogCount: TextView
    /**
     * Main-looper handler whose only job is hiding the success overlay after a delay.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var plantId: Long = 0L
    private var plant: PlantEntity? = null
    /**
     * Photo chosen in the status sheet that is currently open. It is reset to null each time the
     * sheet opens and read when Save is tapped.
     */
    private var sheetPhotoUri: String? = null
    /**
     * The TakePicture result carries only a boolean, so this field is how the callback knows which
     * file the camera wrote.
     */
    private var pendingCameraUri: Uri? = null
    /**
     * Set by showStatusSheet to the open sheet's refresh function, because the result callbacks
     * are registered up front and cannot reach that sheet's views any other way.
     */
    private var refreshSheetPhoto: (() -> Unit)? = null

    private val filmstripAdapter = FilmstripAdapter()
    private val timelineAdapter = MergedTimelineAdapter(
        onDeleteCareLog = { id -> lifecycleScope.launch { repo.deleteCareLog(id) } },
        onOpenDiary = { id -> DiaryDetailActivity.start(this, id) }
    )

    /**
     * A null uri means the picker was cancelled, and in that case the sheet photo stays as it was.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // If persistImage returns null, the picker's own content uri string is kept instead of
            // a persisted copy.
            sheetPhotoUri = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
            refreshSheetPhoto?.invoke()
        }
    }

    /**
     * A failed or cancelled capture leaves the previous sheet photo in place.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        pendingCameraUri?.let { uri ->
            if (success) {
                sheetPhotoUri = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
                refreshSheetPhoto?.invoke()
            }
        }
    }

    /**
     * If the permission is denied, nothing happens.
     */
    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plant_detail)

        plantId = intent.getLongExtra(EXTRA_PLANT_ID, 0L)
        // A missing extra or an id of 0 finishes the activity before repo is assigned, so nothing
        // after this point may run in that case.
        if (plantId == 0L) { finish(); return }
        repo = LocalDataRepository(this)

        overlay = findViewById(R.id.overlay_success)
        tvSuccess = findViewById(R.id.tv_success_msg)
        rvFilmstrip = findViewById(R.id.rv_filmstrip)
        rvLogs = findViewById(R.id.rv_logs)
        emptyLogs = findViewById(R.id.empty_logs)
        tvLogCount = findViewById(R.id.tv_log_count)

        rvFilmstrip.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvFilmstrip.adapter = filmstripAdapter
        rvLogs.layoutManager = LinearLayoutManager(this)
        rvLogs.adapter = timelineAdapter

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn_more).setOnClickListener { showMoreMenu(it) }
        findViewById<View>(R.id.btn_write_plant_diary).setOnClickListener {
            WriteDiaryActivity.startForPlant(this, plantId)
        }

        findViewById<LinearLayout>(R.id.btn_water).setOnClickListener { recordQuick("water") }
        findViewById<LinearLayout>(R.id.btn_fertilize).setOnClickListener { recordQuick("fertilize") }
        findViewById<LinearLayout>(R.id.btn_prune).setOnClickListener { recordQuick("prune") }
        findViewById<LinearLayout>(R.id.btn_repot).setOnClickListener { recordQuick("repot") }
        findViewById<LinearLayout>(R.id.btn_status).setOnClickListener { showStatusSheet() }
        findViewById<TextView>(R.id.tv_status_chip).setOnClickListener { showStatusSheet() }

        // The header is read once and is not observed. The status sheet rebinds it on its own
        // after saving.
        lifecycleScope.launch {
            // The plant is loaded before the flows are collected, so the filmstrip has its cover.
            loadPlant()
            // Collection stops when the activity stops and starts again on start, which
            // re-collects both flows.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after both flows have produced a value, and then again each
                // time either one emits.
                combine(
                    repo.careLogs(plantId),
                    repo.observeDiariesForPlant(plantId)
                ) { logs, diaries -> logs to diaries }
                    .collect { (logs, diaries) -> bindMergedFolder(logs, diaries) }
            }
        }
    }

    private suspend fun loadPlant() {
        // If no plant exists, the activity finishes and plant stays null.
        val p = repo.getPlant(plantId) ?: run { finish(); return }
        plant = p
        bindPlantHeader(p)
    }

    private fun bindPlantHeader(p: PlantEntity) {
        findViewById<TextView>(R.id.tv_name).text = p.name
        findViewById<TextView>(R.id.tv_status_chip).text = PlantDisplayHelper.statusLabel(this, p.status)
        findViewById<TextView>(R.id.tv_water_interval).text =
            getString(R.string.plants_interval_days, p.waterIntervalDays)
        // The pattern and locale are fixed, so the date layout does not follow the device locale.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        findViewById<TextView>(R.id.tv_added_date).text =
            getString(R.string.plant_added_date_format, fmt.format(Date(p.addedAt)))
        val tags = p.tagList()
        val tvTags = findViewById<TextView>(R.id.tv_plant_tags)
        // Tags are joined with the "、" separator, and with no tags the line is hidden completely.
        if (tags.isNotEmpty()) {
            tvTags.visibility = View.VISIBLE
            tvTags.text = getString(R.string.plant_tags_detail_fmt, tags.joinToString("、"))
        } else {
            tvTags.visibility = View.GONE
        }
        val iv = findViewById<ImageView>(R.id.iv_avatar)
        // A null or empty cover goes straight to the fallback drawable. Otherwise Coil loads the
        // cover and uses the fallback as both placeholder and error image.
        if (!p.coverUri.isNullOrEmpty()) {
            iv.load(p.coverUri) {
                crossfade(true)
                placeholder(R.drawable.img_plant_hero_fallback)
                error(R.drawable.img_plant_hero_fallback)
            }
        } else {
            iv.setImageResource(R.drawable.img_plant_hero_fallback)
        }
    }

    private fun bindMergedFolder(logs: List<CareLogEntity>, diaries: List<DiaryEntity>) {
        // The order is the cover, then diary images, then care-log images, with blank uris
        // skipped. distinct keeps each uri's first occurrence, so cover "a", diaries [b, a] and
        // logs [c, b] give [a, b, c].
        val filmUris = buildList {
            // plant is null only when loadPlant found no plant.
            plant?.coverUri?.takeIf { it.isNotBlank() }?.let { add(it) }
            diaries.forEach { d -> d.imageUri?.takeIf { it.isNotBlank() }?.let { add(it) } }
            logs.forEach { l -> l.imageUri?.takeIf { it.isNotBlank() }?.let { add(it) } }
        }.distinct()
        filmstripAdapter.submit(filmUris)

        // sortedByDescending is stable, so when a care log and a diary share a createdAt, the care
        // log stays first.
        val merged = buildList<TimelineItem> {
            logs.forEach { add(TimelineItem.Care(it)) }
            diaries.forEach { add(TimelineItem.Diary(it)) }
        }.sortedByDescending { it.createdAt }

        timelineAdapter.submit(merged)
        // The count includes both care logs and diaries.
        val count = merged.size
        tvLogCount.text = getString(R.string.care_records_count, count)
        emptyLogs.visibility = if (count == 0) View.VISIBLE else View.GONE
        rvLogs.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * The entity gets only plantId and type, and its other fields take the entity's defaults. Each
     * tap inserts a separate entry.
     */
    private fun recordQuick(type: String) {
        lifecycleScope.launch {
            repo.addCareLog(CareLogEntity(plantId = plantId, type = type))
            showSuccessOverlay(type)
        }
    }

    private fun showSuccessOverlay(type: String) {
        tvSuccess.text = PlantDisplayHelper.careSuccessMessage(this, type)
        overlay.visibility = View.VISIBLE
        // Dropping the pending hide means a second tap within 1200 ms gets the full 1200 ms again,
        // instead of being cut short by the earlier hide.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ overlay.visibility = View.GONE }, 1200L)
    }

    private fun showMoreMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Only one item is added, with id 1. The listener returns true for any item, which marks
        // the click as consumed.
        popup.menu.add(0, 1, 0, R.string.plants_delete)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == 1) confirmDeletePlant()
            true
        }
        popup.show()
    }

    private fun confirmDeletePlant() {
        AlertDialog.Builder(this)
            .setMessage(R.string.plants_delete_confirm)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                lifecycleScope.launch {
                    // finish runs only after the deletion call returns, because both sit in the
                    // same coroutine.
                    repo.deletePlant(plantId)
                    finish()
                }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun showStatusSheet() {
        // Clearing this stops a photo from an earlier sheet carrying over into the new one.
        sheetPhotoUri = null
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_plant_status, null)
        dialog.setContentView(view)

        val ivPhoto = view.findViewById<ImageView>(R.id.iv_photo)
        val tvHint = view.findViewById<TextView>(R.id.tv_photo_hint)
        val btnSave = view.findViewById<TextView>(R.id.btn_save)
        val etDesc = view.findViewById<EditText>(R.id.et_desc)
        val rbHealthy = view.findViewById<RadioButton>(R.id.rb_healthy)
        val rbDormant = view.findViewById<RadioButton>(R.id.rb_dormant)
        val rbSick = view.findViewById<RadioButton>(R.id.rb_sick)

        // Unknown status values preselect healthy. If plant is null, no button is checked and Save
        // would store "healthy".
        plant?.let { p ->
            when (p.status) {
                PlantEntity.STATUS_DORMANT -> rbDormant.isChecked = true
                PlantEntity.STATUS_SICK -> rbSick.isChecked = true
                else -> rbHealthy.isChecked = true
            }
        }

        // This local function closes over this sheet's views, and refreshSheetPhoto exposes it to
        // the result callbacks.
        fun refreshPhoto() {
            val uri = sheetPhotoUri
            if (!uri.isNullOrEmpty()) {
                ivPhoto.load(uri) { crossfade(true) }
                tvHint.visibility = View.GONE
            } else {
                ivPhoto.setImageDrawable(null)
                tvHint.visibility = View.VISIBLE
            }
            updateSaveState(btnSave)
        }
        refreshSheetPhoto = { refreshPhoto() }
        refreshPhoto()

        // The chooser has two entries: index 0 opens the picker for any image type, and index 1
        // goes through the camera permission check.
        view.findViewById<FrameLayout>(R.id.box_photo).setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(arrayOf("相册", "拍照")) { _, which ->
                    when (which) {
                        0 -> pickImage.launch("image/*")
                        1 -> requestCameraForSheet()
                    }
                }.show()
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }

        btnSave.setOnClickListener {
            // Dormant is checked before sick, and any other state counts as healthy.
            val status = when {
                rbDormant.isChecked -> PlantEntity.STATUS_DORMANT
                rbSick.isChecked -> PlantEntity.STATUS_SICK
                else -> PlantEntity.STATUS_HEALTHY
            }
            // The photo and note are captured at tap time, before the coroutine starts. A blank
            // note becomes null.
            val uri = sheetPhotoUri
            val desc = etDesc.text.toString().trim().ifEmpty { null }
            lifecycleScope.launch {
                // The plant is re-read so the copy starts from the stored fields. If it no longer
                // exists, nothing is saved and the sheet stays open.
                val p = repo.getPlant(plantId) ?: return@launch
                val updated = p.copy(status = status)
                repo.updatePlant(updated)
                plant = updated
                bindPlantHeader(updated)
                // A status-only change writes no care log. A photo or a note also adds a "status"
                // care log, which then reaches the timeline, and the filmstrip too if it has a
                // photo.
                if (uri.isNullOrEmpty() && desc.isNullOrEmpty()) {
                    dialog.dismiss()
                    showSuccessOverlay("status")
                } else {
                    repo.addCareLog(
                        CareLogEntity(
                            plantId = plantId,
                            type = "status",
                            note = desc,
                            imageUri = uri
                        )
                    )
                    dialog.dismiss()
                    showSuccessOverlay("status")
                }
            }
        }
        dialog.show()
    }

    /**
     * Runs on every photo refresh and always enables the button with the primary background,
     * whether or not a photo is set.
     */
    private fun updateSaveState(btnSave: TextView) {
        btnSave.isEnabled = true
        btnSave.setBackgroundResource(R.drawable.bg_primary_button)
    }

    private fun requestCameraForSheet() {
        // If the permission is already granted, the camera starts directly. Otherwise the request
        // callback starts it once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) launchCamera() else requestCamera.launch(Manifest.permission.CAMERA)
    }

    private fun launchCamera() {
        // Each shot gets a new cache file named by the current millis. The authority must match a
        // FileProvider declared for the app, or getUriForFile throws.
        val file = File(cacheDir, "plant_status_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        pendingCameraUri = uri
        takePicture.launch(uri)
    }

    /**
     * createdAt is lifted into the base class so the merged list can be sorted without checking
     * subtypes. Because the class is sealed, the `when` blocks over it need no else.
     */
    private sealed class TimelineItem(val createdAt: Long) {
        class Care(val log: CareLogEntity) : TimelineItem(log.createdAt)
        class Diary(val diary: DiaryEntity) : TimelineItem(diary.createdAt)
    }

    private class FilmstripAdapter : RecyclerView.Adapter<FilmstripAdapter.VH>() {
        private var uris: List<String> = emptyList()
        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun submit(list: List<String>) { uris = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_plant_filmstrip, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            // This branch pairs with getItemCount, which reports one row when the list is empty.
            if (uris.isEmpty()) {
                holder.iv.setImageResource(R.drawable.img_plant_hero_fallback)
            } else {
                holder.iv.load(uris[position]) {
                    crossfade(true)
                    placeholder(R.drawable.img_plant_hero_fallback)
                    error(R.drawable.img_plant_hero_fallback)
                }
            }
        }

        // With no photos a single fallback image is shown.
        override fun getItemCount(): Int = if (uris.isEmpty()) 1 else uris.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val iv: ImageView = v.findViewById(R.id.iv_film_photo)
        }
    }

    private class MergedTimelineAdapter(
        private val onDeleteCareLog: (Long) -> Unit,
        private val onOpenDiary: (Long) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val TYPE_CARE = 0
            private const val TYPE_DIARY = 1
        }

        private var items: List<TimelineItem> = emptyList()
        /**
         * For example, 5 March at 14:07 shows as "3/5 14:07".
         */
        private val timeFmt = SimpleDateFormat("M/d HH:mm", Locale.CHINA)

        fun submit(list: List<TimelineItem>) { items = list; notifyDataSetChanged() }

        override fun getItemViewType(position: Int): Int = when (items[position]) {
            is TimelineItem.Care -> TYPE_CARE
            is TimelineItem.Diary -> TYPE_DIARY
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                // Any type other than TYPE_CARE gets the diary layout.
                TYPE_CARE -> CareVH(
                    inflater.inflate(R.layout.item_care_log, parent, false)
                )
                else -> DiaryVH(
                    inflater.inflate(R.layout.item_plant_diary_log, parent, false)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (item) {
                is TimelineItem.Care -> {
                    // The cast holds because getItemViewType gave this position TYPE_CARE, so
                    // onCreateViewHolder built a CareVH.
                    holder as CareVH
                    val log = item.log
                    val ctx = holder.itemView.context
                    holder.title.text = PlantDisplayHelper.careTypeLabel(ctx, log.type)
                    // A null or empty note falls back to the type label, so a water log with no
                    // note shows the label on both lines.
                    holder.sub.text = log.note?.takeIf { it.isNotEmpty() } ?: holder.title.text
                    holder.time.text = timeFmt.format(Date(log.createdAt))
                    holder.icon.setImageResource(iconFor(log.type))
                    // The listener is set again on every bind, so a recycled row deletes the log
                    // it currently shows.
                    holder.delete.setOnClickListener { onDeleteCareLog(log.id) }
                }
                is TimelineItem.Diary -> {
                    holder as DiaryVH
                    val diary = item.diary
                    val ctx = holder.itemView.context
                    holder.title.text = "📖 ${diary.title}"
                    // Only the first line of content is used. Content "\nMore" gives an empty
                    // first line, so the diary tag string is shown instead.
                    val preview = diary.content.lineSequence().firstOrNull().orEmpty()
                    holder.sub.text = preview.ifBlank { ctx.getString(R.string.plant_detail_diary_tag) }
                    holder.time.text = timeFmt.format(Date(diary.createdAt))
                    val badge = diary.imageUri
                    // A blank or missing diary image shows the empty-logs drawable, and a real
                    // image uses that drawable as its placeholder and error image.
                    if (!badge.isNullOrBlank()) {
                        holder.badge.load(badge) {
                            crossfade(true)
                            placeholder(R.drawable.img_empty_logs)
                            error(R.drawable.img_empty_logs)
                        }
                    } else {
                        holder.badge.setImageResource(R.drawable.img_empty_logs)
                    }
                    // Tapping anywhere on a diary row opens that diary.
                    holder.itemView.setOnClickListener { onOpenDiary(diary.id) }
                }
            }
        }

        /**
         * Unknown types, including "status", get the status icon.
         */
        private fun iconFor(type: String): Int = when (type) {
            "water" -> R.drawable.ic_care_water
            "fertilize" -> R.drawable.ic_care_fertilize
            "prune" -> R.drawable.ic_care_prune
            "repot" -> R.drawable.ic_care_repot
            else -> R.drawable.ic_care_status
        }

        override fun getItemCount(): Int = items.size

        class CareVH(v: View) : RecyclerView.ViewHolder(v) {
            val icon: ImageView = v.findViewById(R.id.iv_type)
            val title: TextView = v.findViewById(R.id.tv_title)
            val sub: TextView = v.findViewById(R.id.tv_sub)
            val time: TextView = v.findViewById(R.id.tv_time)
            val delete: ImageView = v.findViewById(R.id.btn_delete)
        }

        class DiaryVH(v: View) : RecyclerView.ViewHolder(v) {
            val badge: ImageView = v.findViewById(R.id.iv_diary_badge)
            val title: TextView = v.findViewById(R.id.tv_title)
            val sub: TextView = v.findViewById(R.id.tv_sub)
            val time: TextView = v.findViewById(R.id.tv_time)
        }
    }
}
