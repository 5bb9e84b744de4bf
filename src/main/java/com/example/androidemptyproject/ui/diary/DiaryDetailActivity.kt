/*
 * Shows one diary entry from the local database: its title, a one-line meta summary, the body and
 * an optional photo. It reads the diary by the id in the intent, then the linked plant's name, and
 * closes itself if the diary is gone.
 */
package com.example.androidemptyproject.ui.diary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.DiaryPlantStatus
import com.example.androidemptyproject.data.local.LocalDataRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** 日记详情：标题、时间、关联植物、状态、标签、正文与照片。 */
class DiaryDetailActivity : AppCompatActivity() {

    /**
     * Reuses the text detail layout and hides its bookmark button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_detail)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_star).visibility = View.GONE
        // Each coroutine step suspends on Room, so the views are filled only after both reads
        // finish.
        val repo = LocalDataRepository(this)
        lifecycleScope.launch {
            // A missing extra gives id 0. No diary for the id closes the screen without filling
            // it.
            val d = repo.getDiary(intent.getLongExtra(EXTRA_ID, 0L)) ?: run { finish(); return@launch }
            // Only a positive plantId is looked up. A plant deleted since then yields null and is
            // left out of the meta line.
            val plantName = if (d.plantId > 0) repo.getPlant(d.plantId)?.name else null
            findViewById<TextView>(R.id.tv_title).text = d.title
            // Each part may be missing. listOfNotNull drops it, so the line joins only what
            // exists, starting with the date in yyyy-MM-dd HH:mm.
            findViewById<TextView>(R.id.tv_meta).text = listOfNotNull(
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(d.createdAt)),
                plantName?.let { "🪴 $it" },
                DiaryPlantStatus.label(this@DiaryDetailActivity, d.plantStatus),
                d.tags?.takeIf { it.isNotBlank() },
            ).joinToString(" · ")
            // The body is shown as plain text, not parsed as HTML.
            findViewById<TextView>(R.id.tv_body).text = d.content
            val iv = findViewById<ImageView>(R.id.iv_photo)
            // A blank or null image hides the view. Otherwise Coil loads the stored URI string.
            if (d.imageUri.isNullOrBlank()) iv.visibility = View.GONE else iv.load(d.imageUri)
        }
    }

    /**
     * start() is the only writer of EXTRA_ID and passes a Long, matching getLongExtra.
     */
    companion object {
        private const val EXTRA_ID = "diary_id"

        fun start(context: Context, id: Long) {
            context.startActivity(Intent(context, DiaryDetailActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }
}
