/*
 * Collects a new plant from a form and saves it to the local database. The name is required, and
 * every other field has a default. A picked photo is copied into app storage when possible and
 * previewed before saving.
 */
package com.example.androidemptyproject.ui.plant

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.PlantImageStorage
import kotlinx.coroutines.launch

/** 添加植物：名称必填，状态、照片、备注、标签与浇水间隔可选。 */
class AddPlantActivity : AppCompatActivity() {

    /**
     * Null until a photo is picked. It then holds the stored copy's URI, or the picked URI when
     * copying failed.
     */
    private var coverUri: String? = null

    /**
     * Registered as a field, because an activity result launcher must be registered before the
     * activity is started.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Falls back to the picked content URI as text when persistImage returns null.
            coverUri = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
            findViewById<ImageView>(R.id.iv_photo).load(coverUri)
            findViewById<View>(R.id.tv_photo_hint).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_plant)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // Healthy is preselected, so a form saved without touching the radios stores the healthy
        // status.
        findViewById<RadioButton>(R.id.rb_healthy).isChecked = true
        // Opens the system picker for any image type.
        findViewById<View>(R.id.box_photo).setOnClickListener { pickImage.launch("image/*") }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    /**
     * Trims every field, so input that is only spaces counts as empty.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /**
     * Checks the name, builds the entity, then saves asynchronously. The screen closes only after
     * the insert completes.
     */
    private fun save() {
        val name = text(R.id.et_name)
        // Stops before any write, so nothing is saved without a name.
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.plant_name_required, Toast.LENGTH_SHORT).show()
            return
        }
        // Checked in order sick, dormant, healthy, so sick wins if more than one radio were ever
        // checked.
        val status = when {
            findViewById<RadioButton>(R.id.rb_sick).isChecked -> PlantEntity.STATUS_SICK
            findViewById<RadioButton>(R.id.rb_dormant).isChecked -> PlantEntity.STATUS_DORMANT
            else -> PlantEntity.STATUS_HEALTHY
        }
        // A trimmed empty note is stored as null, while empty tags stay an empty string.
        val plant = PlantEntity(
            name = name,
            status = status,
            coverUri = coverUri,
            note = text(R.id.et_note).ifEmpty { null },
            tags = text(R.id.et_tags),
            waterIntervalDays = text(R.id.et_interval).toIntOrNull()?.coerceAtLeast(1) ?: 3,
        )
        // Tied to the activity's lifecycle: if it is destroyed first, the rest of the block,
        // possibly including the insert, is cancelled.
        lifecycleScope.launch {
            // A new repository is made for this one save.
            LocalDataRepository(this@AddPlantActivity).addPlant(plant)
            Toast.makeText(this@AddPlantActivity, R.string.plant_saved_toast, Toast.LENGTH_SHORT).show()
            // Called after the toast, so the confirmation still shows once the screen has closed.
            finish()
        }
    }
}
