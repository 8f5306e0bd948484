/*
 * Robolectric tests of the news tab against an RSS feed served by a local HTTP server. Before each
 * test, serve starts the server on a free port and points the system property "oraciones.rss.url"
 * at it; stop shuts it down and clears the property. Every feed has four items, and the second one
 * has no enclosure. The tests check the rows shown, the links they open, the reload and loading
 * states, and RssReader's item filtering and caching. The server counts requests, and its first
 * title can be changed, so repeated reads can be checked for caching.
 */
package io.taltarel.oraciones.view

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import io.taltarel.oraciones.AppHarness
import io.taltarel.oraciones.AppHarness.await
import io.taltarel.oraciones.AppHarness.mainFragment
import io.taltarel.oraciones.AppHarness.rows
import io.taltarel.oraciones.AppHarness.settle
import io.taltarel.oraciones.AppHarness.tapRow
import io.taltarel.oraciones.R
import io.taltarel.oraciones.rss.RssReader
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The news tab reading a feed served from this machine, on a screen tall enough for every article. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class NewsTabTest {
    /**
     * Port 0 lets the system pick a free port, which is read back when the URL is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Title of the first item, which tests change to find out whether a later read reached the
     * server.
     */
    private var title = "Primera"
    private var requests = 0

    /**
     * The description holds escaped HTML, and the enclosure is written only when image is true.
     */
    private fun item(title: String, image: Boolean) = """<item><title>$title</title><link>https://noticias.example/$title</link>
        <description>&lt;b&gt;Texto&lt;/b&gt; de $title</description><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate>
        ${if (image) "<enclosure url=\"http://127.0.0.1/$title.jpg\" type=\"image/jpeg\"/>" else ""}</item>"""

    @Before
    fun serve() {
        server.createContext("/feed.xml") { exchange ->
            requests++
            val body = """<?xml version="1.0"?><rss version="2.0"><channel><title>Noticias</title>
                ${item(title, true)}${item("Segunda", false)}${item("Tercera", true)}${item("Cuarta", true)}</channel></rss>""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The app reads this property as the feed URL, so the reader fetches from the local
        // server.
        System.setProperty("oraciones.rss.url", "http://127.0.0.1:${server.address.port}/feed.xml")
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("oraciones.rss.url")
    }

    private fun newsPage(): RssFragment {
        val activity = AppHarness.launch().get()
        activity.mainFragment().selectPage(3)
        settle { activity.mainFragment().childFragmentManager.findFragmentByTag("f3") != null }
        return activity.mainFragment().childFragmentManager.findFragmentByTag("f3") as RssFragment
    }

    @Test
    fun theFeedShowsItsArticlesWithPicturesAndOpensTheirLinks() {
        val news = newsPage()
        val list = news.binding.recyclerView
        assertTrue(settle(10_000) { list.rows().size == 3 })
        // "Segunda" has no enclosure and is left out, and the description's markup is stripped to
        // plain text.
        assertEquals(listOf(listOf("Primera", "Texto de Primera"), listOf("Tercera", "Texto de Tercera"), listOf("Cuarta", "Texto de Cuarta")), list.rows())
        list.tapRow("Tercera")
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://noticias.example/Tercera", opened.action to opened.dataString)
        // After this call, starting an activity that nothing resolves fails, so tapping "Cuarta"
        // leads to the error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        list.tapRow("Cuarta")
        assertEquals(news.getString(R.string.error_opening_link), ShadowToast.getTextOfLatestToast())
        shadowOf(news.requireActivity()).clickMenuItem(R.id.reload)
        // Reload shows the progress indicator at once, before the feed arrives again.
        assertTrue(news.binding.progressLoading.isShown)
        assertTrue(settle { list.rows().size == 3 && list.isShown })
    }

    @Test
    fun anUnreachableFeedKeepsTheLoadingState() {
        // Stopping the server before the tab opens makes every request fail.
        server.stop(0)
        val news = newsPage()
        settle(2000)
        assertTrue(news.binding.progressLoading.isShown)
    }

    @Test
    fun itemsMissingAFieldAreSkippedAndTheFeedIsCachedForADay() {
        val reader = RssReader(RuntimeEnvironment.getApplication())
        // Ids are the items' positions in the feed, so the dropped "Segunda" leaves a gap at 1.
        assertEquals(listOf(0 to "Primera", 2 to "Tercera", 3 to "Cuarta"), await { reader.getArticles() }.map { it.id to it.title })
        title = "Nueva"
        assertEquals("Primera", await { reader.getArticles() }.first().title)
        // The second read still gives "Primera" and the server saw one request, so it was answered
        // from the cache.
        assertEquals(1, requests)
    }
}
