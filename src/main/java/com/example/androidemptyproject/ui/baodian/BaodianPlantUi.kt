/*
 * Shared code for the care plant grid. Each category tile maps to its first article, which tapping
 * opens and the star bookmarks. Both actions go through withArticle, which resolves the article id
 * with a network call before acting, so neither acts at once.
 */
package com.example.androidemptyproject.ui.baodian

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.CareTypeIcons
import com.example.androidemptyproject.data.CareParentTypeLabels
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.util.ArticleBookmarkStore
import kotlinx.coroutines.launch

/** 宝典植物卡片：养护分类的植物网格、打开其文章、收藏其文章。 */
object BaodianPlantUi {

    /** Looks up the first article of the category, then runs the action with its id. */
    private fun withArticle(
        owner: LifecycleOwner,
        context: Context,
        repo: FlowerBaodianRepository,
        category: FlowerCategoryDto,
        action: (Int) -> Unit,
    ) {
        // Bound to the owner's lifecycle, so if the screen is destroyed mid-request the action
        // never runs.
        owner.lifecycleScope.launch {
            // Asks for page 1 with page size 1, which returns at most one article, the first of
            // the category.
            when (val r = repo.articles(category.moduleCode, category.id, 1, 1)) {
                is NetworkResult.Success -> r.data.items.firstOrNull()?.let { action(it.id) }
                    ?: Toast.makeText(context, R.string.baodian_month_open, Toast.LENGTH_SHORT).show()
                is NetworkResult.Failure -> Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Opens the detail screen with the resolved article id.
     */
    fun openArticle(owner: LifecycleOwner, context: Context, repo: FlowerBaodianRepository, category: FlowerCategoryDto) =
        withArticle(owner, context, repo, category) { ArticleDetailActivity.start(context, it) }

    /**
     * Groups the owner, repository and context that the star needs, so the adapter holds one
     * object instead of three.
     */
    class ArticleBookmarkActions(
        private val owner: LifecycleOwner,
        private val repo: FlowerBaodianRepository,
        private val context: Context,
    ) {
        /**
         * Bookmarks the category's first article, not the category itself. onDone runs only after
         * an id was found and toggled.
         */
        fun toggle(category: FlowerCategoryDto, onDone: () -> Unit) =
            withArticle(owner, context, repo, category) { id ->
                val saved = ArticleBookmarkStore.toggle(id)
                // Uses the state returned by toggle, the same as the detail screen, so both show
                // the same messages.
                Toast.makeText(context, if (saved) R.string.bookmark_added else R.string.bookmark_removed, Toast.LENGTH_SHORT).show()
                onDone()
            }
    }

    /**
     * Binds a fixed list of categories to tiles. The layout is chosen by the caller and must
     * contain the four view ids that VH looks up.
     */
    class PlantAdapter(
        @LayoutRes private val layout: Int,
        private val items: List<FlowerCategoryDto>,
        private val onOpen: (FlowerCategoryDto) -> Unit,
        private val bookmarkActions: ArticleBookmarkActions,
    ) : RecyclerView.Adapter<PlantAdapter.VH>() {

        /**
         * Inflates with attachToRoot false so RecyclerView can attach the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(layout, parent, false))

        /**
         * Listeners are set again on every bind, so a recycled holder always acts on the item now
         * at its position.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            // The server's icon wins. Only without one does the tile fall back to the emoji of the
            // group.
            holder.emoji.text = item.icon ?: CareTypeIcons.emoji(CareParentTypeLabels.groupKey(item.parentTypeValue))
            holder.name.text = item.name
            // Shows the raw parent type, not the group, so a type in the catch-all group still
            // shows its own text.
            holder.meta.text = item.parentTypeValue.orEmpty()
            holder.star.setText(R.string.bookmark_add)
            holder.itemView.setOnClickListener { onOpen(item) }
            holder.star.setOnClickListener { bookmarkActions.toggle(item) {} }
        }

        /**
         * The list is fixed at construction.
         */
        override fun getItemCount(): Int = items.size

        /**
         * Looks up the views once per holder instead of on every bind.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val emoji: TextView = v.findViewById(R.id.tv_emoji)
            val name: TextView = v.findViewById(R.id.tv_name)
            val meta: TextView = v.findViewById(R.id.tv_meta)
            val star: TextView = v.findViewById(R.id.btn_star)
        }
    }
}
