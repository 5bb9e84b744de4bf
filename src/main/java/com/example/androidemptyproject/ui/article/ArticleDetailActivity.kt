/*
 * Shows one handbook article, fetched by the id in the launching intent, and lets the user
 * bookmark it. The bookmark button works on the id at once, before the article has loaded.
 */
package com.example.androidemptyproject.ui.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.util.ArticleBookmarkStore
import kotlinx.coroutines.launch

/** 养护文章详情，可收藏。 */
class ArticleDetailActivity : AppCompatActivity() {

    /**
     * Bookmark wiring runs before the network request, so the star is usable even if loading
     * fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_detail)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // A missing extra gives id 0, which is then used both for the bookmark and for the
        // request.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        val star = findViewById<TextView>(R.id.btn_star)
        // Re-reads the store every time, so the label reflects the stored state rather than a
        // local flag.
        fun bindStar() {
            star.setText(if (ArticleBookmarkStore.isBookmarked(id)) R.string.bookmark_remove else R.string.bookmark_add)
        }
        bindStar()
        star.setOnClickListener {
            // toggle reports the new state, which is true when the article is now saved, and picks
            // the toast.
            val saved = ArticleBookmarkStore.toggle(id)
            Toast.makeText(this, if (saved) R.string.bookmark_added else R.string.bookmark_removed, Toast.LENGTH_SHORT).show()
            bindStar()
        }
        // lifecycleScope cancels the request if the screen is destroyed, so views are never
        // touched afterwards.
        lifecycleScope.launch {
            when (val r = FlowerBaodianRepository().article(id)) {
                is NetworkResult.Success -> {
                    val a = r.data
                    findViewById<TextView>(R.id.tv_title).text = a.title.orEmpty()
                    // listOfNotNull drops a missing category or summary, so no dangling separator
                    // appears.
                    findViewById<TextView>(R.id.tv_meta).text =
                        listOfNotNull(a.categoryName, a.summary).joinToString(" · ")
                    // A null body renders as empty text.
                    findViewById<TextView>(R.id.tv_body).text =
                        Html.fromHtml(a.contentHtml.orEmpty(), Html.FROM_HTML_MODE_COMPACT)
                }
                is NetworkResult.Failure ->
                    Toast.makeText(this@ArticleDetailActivity, r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * start() is the only place that writes EXTRA_ID, keeping the key and its Int type in step
     * with onCreate.
     */
    companion object {
        private const val EXTRA_ID = "article_id"

        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }
}
