/*
 * Runs MainActivity under Robolectric against a temporary MediaServer, signs in as alice and opens
 * the Browser or Downloads tab. The tests cover a download offered by a web page, magnet links
 * from a page or the URL bar, a torrent's add, pause, resume and delete cycle, and a refused link.
 * Screen work advances only while waitUntil moves the test clock, so each step after an action
 * waits for the text it expects.
 */
package com.dorvaro.ui

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.MainActivity
import com.dorvaro.logIn
import com.dorvaro.stubs.MediaServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DownloadsScreenTest {
    // With StandardTestDispatcher, coroutines resumed by network replies go on in the main thread,
    // as on a device. Work that the closed screen leaves queued runs before Robolectric clears the
    // main looper: dropped, it would stall Compose's snapshot handling for the tests that follow.
    @OptIn(ExperimentalTestApi::class)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    /**
     * As the outer rule, its after() runs once the compose rule has torn the activity down, and it
     * drains the main looper at that point.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = shadowOf(Looper.getMainLooper()).idle()
    }).around(rule)
    private val server = MediaServer.startTemp("admin", "adminpass").apply { createUser("alice", "pw", "alice") }

    @After fun stop() = server.stop()

    // Each look also moves the test clock on, which runs the screen's coroutines and delays.
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(20_000) { rule.mainClock.advanceTimeBy(100); condition() }

    private fun waitFor(text: String, substring: Boolean = false) =
        waitUntil { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun signInAndOpen(tab: String) {
        rule.logIn(server.baseUrl, "alice", "pw")
        waitFor(tab)
        rule.onNodeWithText(tab).performClick()
        // The tab counts as open once its text shows on two nodes, or once a WebView is in the
        // view tree (the Browser tab).
        waitUntil { rule.onAllNodesWithText(tab).fetchSemanticsNodes().size == 2 || findWebView() != null }
    }

    private fun findWebView(): WebView? {
        // Depth-first search of the view tree that returns the first WebView it meets.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        return find(rule.activity.window.decorView)
    }

    private fun webView() = findWebView()!!

    @Test
    fun downloadOfferedByPageReachesServerAndCanBePausedAndResumed() {
        // A source that sends half of the file and holds the rest back until the gate opens.
        val gate = CountDownLatch(1)
        val source = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, 2048)
                ex.responseBody.write(ByteArray(1024) { 1 })
                ex.responseBody.flush()
                gate.await()
                ex.responseBody.write(ByteArray(1024) { 2 })
                ex.close()
            }
            // A pool rather than the server's single default thread, so the request sent after
            // Resume gets served while the first handler is still blocked on the gate.
            executor = Executors.newCachedThreadPool()
            start()
        }
        val page = "http://${source.address.address.hostAddress}:${source.address.port}/"
        signInAndOpen("Browser")
        rule.runOnUiThread { shadowOf(webView()).apply { setCanGoBack(true); performSuccessfulPageLoadClientCallbacks() } }
        rule.onNode(hasSetTextAction()).performClick()
        rule.onNode(hasSetTextAction()).performTextInput(page)
        rule.onNode(hasSetTextAction()).performImeAction()
        assertEquals(page, shadowOf(webView()).lastLoadedUrl)
        rule.onNodeWithText(page).assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, shadowOf(webView()).goBackInvocations)

        // Acts as the page offering film.mp4, typed video/mp4, with a content length of 2048.
        rule.runOnUiThread { shadowOf(webView()).downloadListener.onDownloadStart("${page}film.mp4", "", "", "video/mp4", 2048) }
        waitFor("film.mp4")
        rule.onNodeWithText("Download").performClick()
        // Paused once the first half is in, so there is something to continue from.
        waitFor("50%")
        rule.onNodeWithText("Pause").performClick()
        waitFor("paused", substring = true)
        // The source ignores Range, so the server starts the file again and the screen says so.
        rule.onNodeWithText("Resume").performClick()
        waitFor("Download restarted")
        rule.onNodeWithText("OK").performClick()
        // Releases every handler blocked on the gate, including the one serving the restarted
        // request, so the rest of the file can arrive.
        gate.countDown()
        waitFor("completed", substring = true)
        // The file holds 2048 bytes, not 1024 + 2048 = 3072, so the restarted transfer wrote from
        // the start and did not append to the first half.
        assertEquals(2048L, File(server.mediaDir, "alice/film.mp4").length())
        source.stop(0)
    }

    @Test
    fun magnetLinkFromPageAddsTorrentAndOpensItsFileSelection() {
        signInAndOpen("Browser")
        val magnet = "magnet:?xt=urn:btih:c9e15763&dn=Movie.mkv&xl=1048576"
        // Built by hand, since the page load is simulated; only the URL and the main-frame and
        // gesture flags describe the magnet click.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(magnet)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        rule.runOnUiThread { webView().let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, request) } }
        waitFor("Add torrent")
        rule.onNodeWithText("Add").performClick()
        waitFor("Select files")
        // xl=1048576 bytes in the magnet link shows as 1.0 MB in the file selection.
        rule.onNodeWithText("1.0 MB").assertExists()
    }

    @Test
    fun magnetTypedInUrlBarAddsTorrent() {
        signInAndOpen("Browser")
        rule.onNode(hasSetTextAction()).performClick()
        // Typed rather than clicked: the URL bar must send a magnet link to the torrent dialog
        // instead of loading it. xl=2097152 bytes shows as 2.0 MB.
        rule.onNode(hasSetTextAction()).performTextInput("magnet:?xt=urn:btih:5d2f&dn=Typed.mkv&xl=2097152")
        rule.onNode(hasSetTextAction()).performImeAction()
        waitFor("Add torrent")
        rule.onNodeWithText("Add").performClick()
        waitFor("Select files")
        rule.onNodeWithText("2.0 MB").assertExists()
    }

    @Test
    fun torrentAddedInDownloadsIsConfirmedPausedResumedAndDeleted() {
        signInAndOpen("Downloads")
        waitFor("No downloads yet")
        rule.onNodeWithContentDescription("Add torrent").performClick()
        // xl=2048 in the link gives the "2.0 KB" size shown in each state below.
        rule.onNodeWithText("Magnet link").performTextInput("magnet:?xt=urn:btih:77aa&dn=Show.mp4&xl=2048")
        rule.onNodeWithText("Add").performClick()
        waitFor("Select files")
        rule.onNodeWithText("Start download").performClick()
        waitFor("downloading · 2.0 KB")
        rule.onNodeWithText("Pause").performClick()
        waitFor("paused · 2.0 KB")
        rule.onNodeWithText("Resume").performClick()
        waitFor("downloading · 2.0 KB")
        rule.onNodeWithText("Delete").performClick()
        waitFor("No downloads yet")
    }

    @Test
    fun addMagnetRefusedByServerShowsError() {
        signInAndOpen("Downloads")
        rule.onNodeWithContentDescription("Add torrent").performClick()
        // An http link to a .torrent file, not a magnet; the test expects the server to refuse it
        // and the dialog to show the failure.
        rule.onNodeWithText("Magnet link").performTextInput("http://example.com/file.torrent")
        rule.onNodeWithText("Add").performClick()
        waitFor("Failed to add torrent")
    }
}
