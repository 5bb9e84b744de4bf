/*
 * Checks FlowerBaodianRepository against a MockWebServer whose URL is put in the
 * flower.api.baseUrl property before each test. Replies queued with reply are served in call
 * order, so each test enqueues them in the order it calls the repository. Shutting the server down
 * exercises the offline path.
 */
package com.example.androidemptyproject

import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.base.NetworkResult
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowerBaodianRepositoryTest {
    private val server = MockWebServer()

    @Before fun setUp() {
        server.start()
        // The property is set before any repository is built, and each test creates its own
        // repository.
        System.setProperty("flower.api.baseUrl", server.url("/api/").toString())
    }

    @After fun tearDown() {
        System.clearProperty("flower.api.baseUrl")
        server.shutdown()
    }

    private fun reply(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun successUnwrapsItemsAndSendsQuery() = runBlocking {
        reply("""{"code":1,"msg":"ok","data":{"items":[{"id":1,"moduleCode":"care","name":"山茶","sort":1}]}}""")
        val r = FlowerBaodianRepository().categories("care")
        assertEquals(listOf("山茶"), (r as NetworkResult.Success).data.map { it.name })
        // Confirms the path and query string the categories call sends.
        assertEquals("/api/baodian/categories?moduleCode=care", server.takeRequest().path)
    }

    @Test
    fun nonSuccessCodeFallsBackOrReportsFailure() = runBlocking {
        reply("""{"code":500,"msg":"busy","data":null}""")
        reply("""{"code":404,"msg":"gone","data":null}""")
        // This call consumes the 500 reply, yet modules() still succeeds with fallback data that
        // starts with the wiki module.
        val modules = FlowerBaodianRepository().modules() as NetworkResult.Success
        assertEquals(FlowerBaodianRepository.MODULE_WIKI, modules.data.first().code)
        // This call consumes the 404 reply, and article() reports a Failure carrying that code.
        val article = FlowerBaodianRepository().article(1) as NetworkResult.Failure
        assertEquals(404, article.code)
    }

    @Test
    fun unreachableServerUsesOfflineData() = runBlocking {
        // With the server down, each call below returns offline data.
        server.shutdown()
        val list = FlowerBaodianRepository().articles("care", pageSize = 5) as NetworkResult.Success
        // Page size 5 limits the items, while total still counts all 10 offline articles.
        assertEquals(5, list.data.items.size)
        assertEquals(10, list.data.total)
        // A blank region is replaced by DEFAULT_REGION, as the single returned row shows.
        val rows = FlowerBaodianRepository().calendar(FlowerBaodianRepository.MODULE_VEG_CAL, 7, " ") as NetworkResult.Success
        assertEquals(listOf(9607), rows.data.map { it.id })
        assertEquals(FlowerBaodianRepository.DEFAULT_REGION, rows.data.single().region)
        assertTrue(FlowerBaodianRepository().article(9205) is NetworkResult.Success)
    }
}
