/*
 * Lists every local wiki entry in a RecyclerView and opens WikiDetailActivity for the tapped one.
 * onCreate loads all entries once from PlantWikiRepository and reuses the simple-list layout with
 * the wiki title. It then installs an inline adapter over that fixed list. The view holder keeps
 * no view references, so each bind looks up the row's title and meta views again.
 */
package com.example.androidemptyproject.ui.wiki

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.PlantWikiEntry
import com.example.androidemptyproject.data.PlantWikiRepository

/** 本地图鉴全部条目，点击进入详情。 */
class WikiListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText(R.string.wiki_title)
        // The entries are read once and not refreshed while the screen stays open; getItemCount
        // reports this list's size.
        val entries = PlantWikiRepository(this).all()
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@WikiListActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wiki_row, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val e: PlantWikiEntry = entries[position]
                    holder.itemView.findViewById<TextView>(R.id.tv_title).text = e.name
                    // The meta line shows only type and light, e.g. "T · L", fewer fields than the
                    // detail screen's meta line.
                    holder.itemView.findViewById<TextView>(R.id.tv_meta).text = "${e.type} · ${e.light}"
                    // The listener is replaced on each bind, so a recycled row opens the entry it
                    // now shows, not the one it showed before.
                    holder.itemView.setOnClickListener { WikiDetailActivity.start(this@WikiListActivity, e.id) }
                }

                override fun getItemCount() = entries.size
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WikiListActivity::class.java))
        }
    }
}
