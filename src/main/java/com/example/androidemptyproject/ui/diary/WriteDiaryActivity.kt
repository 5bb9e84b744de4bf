/*
 * Builds and saves a diary entry from a title, content, an optional photo, one plant status, any
 * number of practice tags and an optional linked plant. onCreate finds the views, builds the
 * status and tag chips, and loads the plant list in a coroutine before drawing the link row. Chip
 * listeners, the photo picker and the clear button keep the selection fields current. The save
 * button reads those fields into a DiaryEntity, writes it through the repository, then shows a
 * toast and closes the screen.
 */
package com.example.androidemptyproject.ui.diary

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.request.ImageRequest

import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.DiaryPlantStatus
import com.example.androidemptyproject.data.DiaryWriteTags
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.PlantImageStorage
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import kotlinx.coroutines.launch

class WriteDiaryActivity : AppCompatActivity() {

    private lateinit var ivPhoto: ImageView
    private lateinit var tvPhotoHint: TextView
    private lateinit var btnClearPhoto: TextView
    private lateinit var chipStatus: ChipGroup
    private lateinit var chipTags: ChipGroup
    private lateinit var rowLinkPlants: LinearLayout
    /**
     * Holds the persisted photo location, or the raw picked URI string as a fallback. Null means
     * no photo, and only then does tapping the photo card open the picker.
     */
    private var imageUri: String? = null
    /**
     * Holds the tag of the checked status chip, or null when none is checked.
     */
    private var selectedStatus: String? = null
    /**
     * A linked set ignores duplicates and keeps insertion order, so the saved tag string lists
     * tags in the order they were checked.
     */
    private val selectedTags = linkedSetOf<String>()
    private var selectedPlantId = 0L
    private var plants: List<PlantEntity> = emptyList()

    /**
     * GetContent delivers null when the user leaves the picker without choosing, and that case
     * leaves the current photo state unchanged.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@registerForActivityResult
        applyPickedImage(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_diary)

        findViewById<android.view.View>(R.id.btn_back).setOnClickListener { finish() }

        // A missing extra yields 0, which is the same as choosing no linked plant.
        selectedPlantId = intent.getLongExtra(EXTRA_PLANT_ID, 0L)

        ivPhoto = findViewById(R.id.iv_photo)
        tvPhotoHint = findViewById(R.id.tv_photo_hint)
        btnClearPhoto = findViewById(R.id.btn_clear_photo)
        chipStatus = findViewById(R.id.chip_status)
        chipTags = findViewById(R.id.chip_tags)
        rowLinkPlants = findViewById(R.id.row_link_plants)

        val photoCard = findViewById<View>(R.id.photo_card)
        bindStatusChips()
        bindTagChips()

        photoCard.setOnClickListener {
            if (imageUri == null) pickImage.launch("image/*")
        }
        btnClearPhoto.setOnClickListener { clearPhoto() }

        val repo = LocalDataRepository(this)
        // The link row stays empty until the plant query returns and refreshLinkPlantChips draws
        // it.
        lifecycleScope.launch {
            plants = repo.allPlants()
            refreshLinkPlantChips()
        }

        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // The title is checked after trimming, so a title of only spaces is rejected; empty
            // content is still allowed.
            if (title.isEmpty()) {
                Toast.makeText(this, R.string.diary_write_title_hint, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // No selected tags are stored as null rather than an empty string
            val tags = selectedTags.joinToString("、").takeIf { it.isNotBlank() }
            // The toast and finish run only after addDiary returns, so the screen closes once the
            // insert has completed.
            lifecycleScope.launch {
                repo.addDiary(
                    DiaryEntity(
                        title = title,
                        content = content,
                        imageUri = imageUri,
                        plantStatus = selectedStatus,
                        tags = tags,
                        plantId = selectedPlantId,
                    ),
                )
                Toast.makeText(this@WriteDiaryActivity, R.string.diary_saved_toast, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * The whole row is rebuilt on each selection so every chip's styling matches selectedPlantId.
     * For example, tapping the chip for plant 5 sets the id to 5 and redraws the row with only
     * that chip highlighted.
     */
    private fun refreshLinkPlantChips() {
        rowLinkPlants.removeAllViews()
        // Id 0 stands for "no linked plant"
        addPlantChip(0L, getString(R.string.diary_link_plant_none))
        plants.forEach { plant ->
            addPlantChip(plant.id, plant.name)
        }
    }

    private fun addPlantChip(plantId: Long, label: String) {
        val selected = selectedPlantId == plantId
        val chip = TextView(this).apply {
            text = label
            textSize = 13f
            // These padding values are raw pixels, not dp.
            setPadding(24, 12, 24, 12)
            setBackgroundResource(if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
            setTextColor(ContextCompat.getColor(this@WriteDiaryActivity, if (selected) R.color.brand_primary else R.color.ink_muted))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.space_sm) }
            setOnClickListener {
                selectedPlantId = plantId
                refreshLinkPlantChips()
            }
        }
        rowLinkPlants.addView(chip)
    }

    private fun bindStatusChips() {
        chipStatus.removeAllViews()
        DiaryPlantStatus.options.forEach { (status, labelRes) ->
            val label = getString(labelRes)
            val chip = newChip(label, status)
            chip.isCheckable = true
            // Unchecking clears selectedStatus only while it still equals this chip's value. If
            // another chip's check is recorded first, the later uncheck keeps that newer choice.
            chip.setOnCheckedChangeListener { button, isChecked ->
                val value = button.tag as? String
                if (isChecked) {
                    selectedStatus = value
                } else if (selectedStatus == value) {
                    selectedStatus = null
                }
            }
            chipStatus.addView(chip)
        }
    }

    private fun bindTagChips() {
        chipTags.removeAllViews()
        DiaryWriteTags.presets.forEach { labelRes ->
            val label = getString(labelRes)
            // The localized label serves as both text and tag, so selectedTags and the saved
            // string hold the displayed wording.
            val chip = newChip(label, label)
            chip.isCheckable = true
            chip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedTags.add(label) else selectedTags.remove(label)
            }
            chipTags.addView(chip)
        }
    }

    private fun newChip(text: CharSequence, tag: Any): Chip {
        return Chip(this).apply {
            this.text = text
            this.tag = tag
            chipStrokeWidth = resources.getDimension(R.dimen.space_xs)
            setChipStrokeColorResource(R.color.hairline_divider)
            chipCornerRadius = resources.getDimension(R.dimen.radius_button)
            // Turns off the enlarged touch target so chips keep their compact size.
            setEnsureMinTouchTargetSize(false)
        }
    }

    private fun applyPickedImage(uri: Uri) {
        // When persistImage returns null, the picked URI's own string is stored instead.
        val persisted = PlantImageStorage.persistImage(this, uri)
        imageUri = persisted ?: uri.toString()
        ivPhoto.visibility = android.view.View.VISIBLE
        Coil.imageLoader(ivPhoto.context).enqueue(
            ImageRequest.Builder(ivPhoto.context)
                .data(imageUri)
                .target(ivPhoto)
                .apply { crossfade(true) }
                .build(),
        )
        tvPhotoHint.visibility = android.view.View.GONE
        btnClearPhoto.visibility = android.view.View.VISIBLE
    }

    /**
     * Returns to the no-photo state, which also lets the photo card open the picker again.
     */
    private fun clearPhoto() {
        imageUri = null
        ivPhoto.visibility = android.view.View.GONE
        ivPhoto.setImageDrawable(null)
        tvPhotoHint.visibility = android.view.View.VISIBLE
        btnClearPhoto.visibility = android.view.View.GONE
    }

    companion object {
        private const val EXTRA_PLANT_ID = "plant_id"

        /**
         * Opens the screen with the given plant already selected as the linked plant.
         */
        fun startForPlant(context: Context, plantId: Long) {
            context.startActivity(
                Intent(context, WriteDiaryActivity::class.java)
                    .putExtra(EXTRA_PLANT_ID, plantId),
            )
        }
    }
}
