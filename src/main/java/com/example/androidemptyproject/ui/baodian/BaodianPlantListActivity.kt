/*
 * Lists, in a two-column grid, the care plants whose parent type falls into one display group,
 * with tapping a tile opening that plant's article and its star toggling that article's bookmark.
 * It fetches every care-module category and filters them on the device with
 * CareParentTypeLabels.groupKey.
 */
package com.example.androidemptyproject.ui.baodian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.CareParentTypeLabels
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.base.NetworkResult
import kotlinx.coroutines.launch

/** 某一养护大类下的植物，点击打开养护文章。 */
class BaodianPlantListActivity : AppCompatActivity() {

    /**
     * The title comes from the label extra, while the key extra drives the filtering, so both must
     * be passed together through start().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // A missing key becomes an empty string, which no group key equals, so the grid would stay
        // empty.
        val key = intent.getStringExtra(EXTRA_KEY).orEmpty()
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_LABEL)
        // The one repository is shared by the adapter callbacks and the first request.
        val repo = FlowerBaodianRepository()
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        // Two columns. The tile layout is supplied per adapter below.
        rv.layoutManager = GridLayoutManager(this, 2)
        // Runs again each time onCreate runs, since results are not kept across recreation.
        lifecycleScope.launch {
            // The filter is on the group key, not the raw type. The key 其他 thus collects every
            // category whose parent type is outside the six groups.
            when (val r = repo.categories(FlowerBaodianRepository.MODULE_CARE)) {
                is NetworkResult.Success -> rv.adapter = BaodianPlantUi.PlantAdapter(
                    R.layout.item_plant_tile,
                    r.data.filter { CareParentTypeLabels.groupKey(it.parentTypeValue) == key },
                    { BaodianPlantUi.openArticle(this@BaodianPlantListActivity, this@BaodianPlantListActivity, repo, it) },
                    BaodianPlantUi.ArticleBookmarkActions(this@BaodianPlantListActivity, repo, this@BaodianPlantListActivity),
                )
                is NetworkResult.Failure ->
                    Toast.makeText(this@BaodianPlantListActivity, r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The extra keys are private, so start() is the only way to launch this screen with the right
     * extras.
     */
    companion object {
        private const val EXTRA_KEY = "key"
        private const val EXTRA_LABEL = "label"

        /**
         * key is a group key from CareParentTypeLabels, and label is the text shown as the title.
         */
        fun start(context: Context, key: String, label: String) {
            context.startActivity(
                Intent(context, BaodianPlantListActivity::class.java).putExtra(EXTRA_KEY, key).putExtra(EXTRA_LABEL, label),
            )
        }
    }
}
