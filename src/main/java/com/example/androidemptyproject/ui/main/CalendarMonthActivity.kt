/*
 * Shows one month of the planting calendar for one region and one module (flowers or vegetables).
 * The title is built from the intent, and the body is filled from the API as five labelled lines
 * per returned row.
 */
package com.example.androidemptyproject.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.base.NetworkResult
import kotlinx.coroutines.launch

/** 日历某月详情：某地区当月的播种、定植、扦插、花期与采收。 */
class CalendarMonthActivity : AppCompatActivity() {

    /**
     * Reuses the text detail layout without its bookmark button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_detail)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_star).visibility = View.GONE
        // Any module other than MODULE_VEG_CAL, null included, gets the flower calendar title.
        val module = intent.getStringExtra(EXTRA_MODULE)
        val region = intent.getStringExtra(EXTRA_REGION)
        // A missing month extra defaults to 1, so the screen then shows January.
        val month = intent.getIntExtra(EXTRA_MONTH, 1)
        findViewById<TextView>(R.id.tv_title).text =
            getString(if (module == FlowerBaodianRepository.MODULE_VEG_CAL) R.string.cat_cal_veg else R.string.cat_cal_flower) +
                " · " + getString(R.string.calendar_month_short, month)
        // A missing region shows an empty line here and is sent as null, which leaves it out of
        // the request.
        findViewById<TextView>(R.id.tv_meta).text = region.orEmpty()
        // Cancelled with the activity, so a late response cannot touch destroyed views.
        lifecycleScope.launch {
            // The rows are wrapped data items. Each row becomes sowing, planting, cutting,
            // blooming and harvest lines, with rows separated by a blank line.
            when (val r = FlowerBaodianRepository().calendar(module, month, region)) {
                is NetworkResult.Success -> findViewById<TextView>(R.id.tv_body).text =
                    r.data.joinToString("\n\n") { row ->
                        "播种：${row.sowing.orEmpty()}\n定植：${row.planting.orEmpty()}\n扦插：${row.cutting.orEmpty()}\n" +
                            "花期：${row.blooming.orEmpty()}\n采收：${row.harvest.orEmpty()}"
                    }.ifEmpty { getString(R.string.baodian_month_open) }
                is NetworkResult.Failure ->
                    Toast.makeText(this@CalendarMonthActivity, r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The three extra keys are private, and start() is the only way to set them.
     */
    companion object {
        private const val EXTRA_MODULE = "module"
        private const val EXTRA_REGION = "region"
        private const val EXTRA_MONTH = "month"

        /**
         * subModule is stored under EXTRA_MODULE and compared with MODULE_VEG_CAL when choosing
         * the title.
         */
        fun start(context: Context, subModule: String, region: String, month: Int) {
            context.startActivity(
                Intent(context, CalendarMonthActivity::class.java)
                    .putExtra(EXTRA_MODULE, subModule)
                    .putExtra(EXTRA_REGION, region)
                    .putExtra(EXTRA_MONTH, month),
            )
        }
    }
}
