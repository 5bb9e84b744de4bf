/*
 * Hosts three bottom tabs that swap fragments in one container. It also keeps a handbook module
 * passed in the launching intent until it is consumed. A pending module opens the handbook tab
 * first.
 */
package com.example.androidemptyproject.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.example.androidemptyproject.R

/** 主界面：首页 / 花架 / 宝典 三个底部标签。宝典模块可经 EXTRA_BAODIAN_MODULE 传入。 */
class MainActivity : AppCompatActivity() {

    /**
     * Holds the module from the intent until consumePendingBaodianModule clears it.
     */
    private var pendingBaodianModule: String? = null

    /**
     * The intent is read again on every recreation, so the pending module returns after a
     * rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pendingBaodianModule = intent.getStringExtra(EXTRA_BAODIAN_MODULE)
        // Each tab opens itself when tapped. The ids match the branches in openTab.
        listOf(R.id.tab_home, R.id.tab_discover, R.id.tab_category).forEach { id ->
            findViewById<TextView>(id).setOnClickListener { openTab(id) }
        }
        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and replacing it again would discard that state.
        if (savedInstanceState == null) {
            openTab(if (pendingBaodianModule != null) R.id.tab_category else R.id.tab_home)
        }
    }

    /**
     * Builds a new fragment on every call, even for the tab already shown. Any id other than
     * discover or category shows home.
     */
    fun openTab(tabId: Int) {
        val fragment: Fragment = when (tabId) {
            R.id.tab_discover -> DiscoverFragment()
            R.id.tab_category -> CategoryFragment()
            else -> HomeFragment()
        }
        // replace removes the fragment currently in the container, so only one tab's fragment
        // exists at a time.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit()
        // Highlights the chosen tab and dims the other two.
        listOf(R.id.tab_home, R.id.tab_discover, R.id.tab_category).forEach { id ->
            findViewById<TextView>(id).setTextColor(
                ContextCompat.getColor(this, if (id == tabId) R.color.brand_primary else R.color.ink_muted),
            )
        }
    }

    /** Returns the queued module once, then clears it. */
    fun consumePendingBaodianModule(): String? = pendingBaodianModule.also { pendingBaodianModule = null }

    /**
     * The extra's value is a handbook module code, such as the module strings
     * FlowerBaodianRepository defines.
     */
    companion object {
        const val EXTRA_BAODIAN_MODULE = "baodian_module"
    }
}
