/*
 * Drives the main screen's baodian modules under Robolectric with the API base URL at an
 * unreachable local address, so screens show the repository's offline data. Each test opens
 * MainActivity on one module through an intent extra and taps the first row of a list. It then
 * launches the started activity from its captured intent. What that screen shows is compared with
 * values fetched from FlowerBaodianRepository directly. The property is set before each test and
 * cleared after, so it does not leak into other tests.
 */
package com.example.androidemptyproject

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.data.PlantWikiRepository
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.ui.main.CalendarMonthActivity
import com.example.androidemptyproject.ui.main.CategoryFragment
import com.example.androidemptyproject.ui.main.MainActivity
import com.example.androidemptyproject.ui.wiki.WikiDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The API is unreachable here, so the screens show the repository's offline data. */
@RunWith(RobolectricTestRunner::class)
class BaodianScreensTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before fun offline() { System.setProperty("flower.api.baseUrl", "http://127.0.0.1:9/api/") }

    @After fun online() { System.clearProperty("flower.api.baseUrl") }

    /**
     * setup runs the activity through create, start and resume, with the chosen module passed as
     * EXTRA_BAODIAN_MODULE.
     */
    private fun openModule(module: String): Activity = Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_BAODIAN_MODULE, module),
    ).setup().get()

    /** Taps the first row of a list and returns the screen it started. */
    private fun <T : Activity> openFirst(activity: Activity, listId: Int, screen: Class<T>): T {
        val list = activity.findViewById<RecyclerView>(listId)
        // The list must be shown and have at least one child laid out before the first row can be
        // clicked.
        waitFor { list.isShown && list.childCount > 0 }
        list.getChildAt(0).performClick()
        var next: Intent? = null
        // nextStartedActivity hands out each started intent once, so the value is kept in next as
        // soon as it is non-null.
        waitFor { shadowOf(context).nextStartedActivity?.also { next = it } != null }
        // Fails when the tap started a different screen than the one expected.
        assertEquals(screen.name, next!!.component?.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun careModuleListsCategoriesAndOpensTheirArticle() {
        val repo = FlowerBaodianRepository()
        val categories = runBlocking { repo.categories("care") } as NetworkResult.Success
        val main = openModule("care")
        // The hint shows the category count, e.g. 共 3 种 for three offline categories.
        waitFor { "共 ${categories.data.size} 种" in main.findViewById<TextView>(R.id.tv_selected_hint).text }
        val first = categories.data.first()
        // Page 1 with one item makes single() yield the first article of the first category, which
        // the first row should open.
        val expected = runBlocking { repo.articles(first.moduleCode, first.id, 1, 1) } as NetworkResult.Success
        val article = openFirst(main, R.id.rv_l3, ArticleDetailActivity::class.java)
        waitFor { title(article) == expected.data.items.single().title }
    }

    @Test
    fun bookmarkedArticleIsListed() {
        val article = openFirst(openModule("care"), R.id.rv_l3, ArticleDetailActivity::class.java)
        waitFor { title(article).isNotEmpty() }
        // Starring the article should make its title appear among the bookmark module's texts.
        article.findViewById<TextView>(R.id.btn_star).performClick()
        val bookmarks = openModule(CategoryFragment.MODULE_BOOKMARK)
        waitFor { title(article) in shownTexts(bookmarks.window.decorView) }
    }

    @Test
    fun calendarMonthShowsTheRegionsRow() {
        val month = openFirst(openModule("veg_calendar"), R.id.rv_l2, CalendarMonthActivity::class.java)
        val rows = runBlocking {
            // Month 1 in the default region is the row the test expects the first month entry to
            // show.
            FlowerBaodianRepository().calendar("veg_calendar", 1, FlowerBaodianRepository.DEFAULT_REGION)
        } as NetworkResult.Success
        waitFor {
            // A null sowing value is compared as empty, and the body must start with that line
            // followed by a newline.
            month.findViewById<TextView>(R.id.tv_body).text.startsWith("播种：${rows.data.single().sowing.orEmpty()}\n")
        }
    }

    @Test
    fun wikiDetailShowsTheEntry() {
        val detail = openFirst(openModule("wiki"), R.id.rv_l3, WikiDetailActivity::class.java)
        val entry = PlantWikiRepository(context).all().first()
        // No wait is needed because WikiDetailActivity fills tv_body synchronously in onCreate.
        assertEquals(entry.intro, detail.findViewById<TextView>(R.id.tv_body).text.toString())
    }
}
