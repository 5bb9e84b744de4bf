/*
 * Shows one plant wiki entry, looked up by the id passed in the launch intent, and lets the user
 * bookmark it. onCreate reads the id and loads the entry from PlantWikiRepository. It then fills
 * the title, meta and body views and binds a star button. The star's label and toast follow the
 * state persisted in WikiBookmarkStore.
 */
package com.example.androidemptyproject.ui.wiki

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.PlantWikiRepository
import com.example.androidemptyproject.util.WikiBookmarkStore

/** 图鉴条目详情，可收藏。 */
class WikiDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_detail)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val id = intent.getStringExtra(EXTRA_ID).orEmpty()
        // A missing extra becomes an empty id. When byId finds no entry, the screen closes and
        // returns before any view is bound.
        val entry = PlantWikiRepository(this).byId(id) ?: run { finish(); return }
        findViewById<TextView>(R.id.tv_title).text =
            if (entry.alias.isBlank()) entry.name else "${entry.name}（${entry.alias}）"
        findViewById<TextView>(R.id.tv_meta).text =
            "${entry.type} · ${entry.difficulty} · ${entry.light} · ${entry.water}"
        findViewById<TextView>(R.id.tv_body).text = entry.intro
        val star = findViewById<TextView>(R.id.btn_star)
        // The store is read again on every call, so after a toggle the label matches what was
        // saved rather than a local flag.
        fun bindStar() {
            star.setText(if (WikiBookmarkStore.isBookmarked(id)) R.string.bookmark_remove else R.string.bookmark_add)
        }
        bindStar()
        star.setOnClickListener {
            // toggle returns true when the id was just added, and that result picks the added or
            // removed toast.
            val saved = WikiBookmarkStore.toggle(id)
            Toast.makeText(this, if (saved) R.string.bookmark_added else R.string.bookmark_removed, Toast.LENGTH_SHORT).show()
            bindStar()
        }
    }

    companion object {
        private const val EXTRA_ID = "wiki_id"

        /**
         * This is how EXTRA_ID gets set; WikiListActivity calls it with the tapped entry's id.
         */
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, WikiDetailActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }
}
