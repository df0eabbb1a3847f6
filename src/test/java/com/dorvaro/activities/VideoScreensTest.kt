/*
 * Robolectric tests for the video player, watch history, search, collection, custom-video and
 * deep-link screens. One BunnyServer with library 41 is started per test instance. setUp points
 * RetrofitClient at it and stores a gold user with that library id and key, so screens that call
 * the stream API reach it. Engagements and custom data live in separate Firebase database
 * instances, addressed by URL through the getters below. Screens are opened with open, which runs
 * them to a visible state so their lists lay out, and results arriving on other threads are
 * awaited with waitFor.
 */
package com.dorvaro.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.dorvaro.R
import com.dorvaro.model.VideoModel
import com.dorvaro.network.RetrofitClient
import com.dorvaro.stubs.BunnyServer
import com.dorvaro.utils.PreferencesManager
import com.google.firebase.database.FirebaseDatabase
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class VideoScreensTest {
    private val server = BunnyServer("stream-key").start().apply { addLibrary(41) }
    private lateinit var prefs: PreferencesManager
    /**
     * Both are getters, so each use calls getInstance again rather than keeping a reference from
     * construction time.
     */
    private val engagements get() = FirebaseDatabase.getInstance("https://engagements-db.example").getReference("engagements")
    private val customDb get() = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com")

    @Before
    fun setUp() {
        FirebaseTestData.reset()
        RetrofitClient.baseUrl = server.url
        prefs = PreferencesManager.getInstance(ApplicationProvider.getApplicationContext())
        // History is cleared here because preferences outlive a single test, and the history test
        // counts entries exactly.
        prefs.clearWatchHistory()
        prefs.planType = "gold"
        prefs.goldUserId = "g1"
        prefs.selectedLibraryApiId = 41
        prefs.selectedLibraryApiKey = "stream-key"
    }

    @After fun stop() = server.stop()

    /**
     * setClass retargets whatever intent is passed to the requested type. setup().visible() takes
     * the activity through resume and attaches its window, so RecyclerViews lay out their
     * children.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(ApplicationProvider.getApplicationContext(), type)).setup().visible().get()

    /**
     * The player receives the video as the extra_video parcelable.
     */
    private fun player(video: VideoModel) = open(VideoPlayerActivity::class.java, Intent().putExtra("extra_video", video))

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Only attached children are read, so this returns the rows on screen, not every adapter item.
     */
    private fun RecyclerView.titles(titleId: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(titleId).text.toString() }

    @Test
    fun customVideoPlaysItsUrlInExoPlayerAndBunnyVideoLoadsItsEmbed() {
        // A video with a videoUrl is expected to play that URL as the ExoPlayer media item.
        val custom = player(VideoModel(guid = "c1", title = "Home clip", videoUrl = "http://127.0.0.1:9/home.mp4"))
        assertEquals("http://127.0.0.1:9/home.mp4",
            custom.findViewById<PlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // A video without a videoUrl is expected to load an embed page for library 41 and guid b1
        // in the WebView.
        val bunny = player(VideoModel(guid = "b1", title = "Sunset Beach"))
        assertEquals("https://iframe.mediadelivery.net/embed/41/b1?autoplay=true",
            shadowOf(bunny.findViewById<WebView>(R.id.webViewPlayer)).lastLoadedUrl)
    }

    @Test
    fun withoutANetworkThePlayerOnlyOffersToExit() {
        // Clearing the active network info makes the connectivity manager report no network before
        // the player starts.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = player(VideoModel(guid = "b1", title = "Sunset Beach"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No Internet Connection", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<TextView>(R.id.dialogBtn).apply { assertEquals("Exit Player", text.toString()) }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun likeThenDislikeChangesTheCountsAndAGuestIsRefused() {
        val activity = player(VideoModel(guid = "b1", title = "Sunset Beach"))
        activity.findViewById<View>(R.id.btnLike).performClick()
        // The counts change only after the database write completes, so each one is awaited.
        waitFor { activity.findViewById<TextView>(R.id.tvLikesCount).text == "1" }
        activity.findViewById<View>(R.id.btnDislike).performClick()
        waitFor { activity.findViewById<TextView>(R.id.tvDislikesCount).text == "1" }
        // Disliking after liking is expected to move the vote: likes fall back to 0, dislikes rise
        // to 1 and g1 appears in dislikedBy.
        val node = engagements.child("b1").get().result
        assertEquals(0L, node.child("likesCount").getValue(Long::class.java))
        assertEquals(1L, node.child("dislikesCount").getValue(Long::class.java))
        assertTrue(node.child("dislikedBy").hasChild("g1"))

        prefs.planType = "guest"
        val guest = player(VideoModel(guid = "b2", title = "Harbour"))
        guest.findViewById<View>(R.id.btnLike).performClick()
        assertEquals("Please sign in to like", ShadowToast.getTextOfLatestToast())
        // The refused guest like creates no engagement node for b2.
        assertTrue(!engagements.child("b2").get().result.exists())
    }

    @Test
    fun playedVideoIsInHistoryOutsideThePlanIsLockedAndClearingEmptiesIt() {
        // The library key main maps to library id 41. Because only main is allowed, the history
        // entry from vip lies outside the plan.
        FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("libraries/main")
            .setValue(mapOf("name" to "Main", "libraryId" to "41"))
        prefs.allowedLibraries = setOf("main")
        prefs.addToWatchHistory(VideoModel(guid = "x1", title = "Members only", libraryKey = "vip"))
        player(VideoModel(guid = "b1", title = "Sunset Beach", libraryKey = "main"))
        // Playing b1 adds a second history entry next to the one seeded above.
        waitFor { prefs.getWatchHistory().size == 2 }

        val history = open(WatchHistoryActivity::class.java)
        val list = history.list(R.id.rvHistory)
        waitFor { list.childCount == 2 }
        // The history lists the most recently played video first.
        assertEquals(listOf("Sunset Beach", "Members only"), list.titles(R.id.tvVideoTitle))
        // Tapping the locked entry shows the Not Available dialog, while tapping the playable one
        // starts the player.
        list.getChildAt(1).performClick()
        assertEquals("Not Available", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        list.getChildAt(0).performClick()
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)

        // The clear button asks for confirmation first, and the positive button empties the
        // history and shows the empty layout.
        history.findViewById<View>(R.id.btnClearHistory).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { prefs.getWatchHistory().isEmpty() }
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun searchListsMatchesPageByPageAndSaysWhenNothingMatches() {
        (1..32).forEach { server.addVideo(41, "Clip $it", "2024-01-%02dT10:00:00".format(it % 28 + 1)) }
        server.addVideo(41, "Sunset Beach", "2024-03-01T10:00:00")
        val search = open(SearchActivity::class.java)
        val results = search.list(R.id.rvSearchResults)

        search.findViewById<EditText>(R.id.etSearch).setText("clip")
        // The first page holds 30 results. Scrolling to its last position, 29, loads the remaining
        // 2.
        waitFor { results.adapter!!.itemCount == 30 }
        results.scrollToPosition(29)
        waitFor { results.adapter!!.itemCount == 32 }

        search.findViewById<EditText>(R.id.etSearch).setText("zzz")
        waitFor { search.findViewById<View>(R.id.layoutNoResults).visibility == View.VISIBLE }
        // The empty state repeats the query inside quotes.
        assertEquals("No results for \"zzz\"", search.findViewById<TextView>(R.id.tvNoResultsQuery).text.toString())

        // A new query typed while the last one's first page is still loading replaces it. The
        // stand-in answers no request while its lock is held here.
        synchronized(server) {
            search.findViewById<EditText>(R.id.etSearch).setText("clip")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            search.findViewById<EditText>(R.id.etSearch).setText("sunset")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        // Once the lock is released, only the sunset results are expected to show, with nothing
        // from the earlier clip request.
        waitFor { results.titles(R.id.tvVideoTitle) == listOf("Sunset Beach") }
    }

    @Test
    fun collectionListsItsVideos() {
        val trips = server.addCollection(41, "Trips")
        server.addVideo(41, "Harbour", "2024-02-01T10:00:00", collectionId = trips)
        server.addVideo(41, "Sunset Beach", "2024-03-01T10:00:00", collectionId = trips)
        server.addVideo(41, "Office", "2024-04-01T10:00:00")
        // The extras name the collection, its library and key, and its title.
        val activity = open(CollectionVideosActivity::class.java, Intent()
            .putExtra("collection_guid", trips).putExtra("collection_name", "Trips")
            .putExtra("library_id", 41L).putExtra("api_key", "stream-key"))
        val list = activity.list(R.id.rvCollectionVideos)
        waitFor { list.childCount == 2 }
        // Only the two videos in Trips are listed, newest first, and Office is left out.
        assertEquals(listOf("Sunset Beach", "Harbour"), list.titles(R.id.tvVideoTitle))
        assertEquals("Trips", activity.supportActionBar!!.title)
    }

    @Test
    fun customVideosListALibrarysCollectionsAndFilterByOne() {
        // The library itself is registered in one database, while its collections and videos are
        // read from customDb.
        FirebaseDatabase.getInstance("https://video-db.example").getReference("custom_libraries/home").setValue(mapOf("name" to "Home"))
        customDb.getReference("custom_collections/home/trips").setValue(mapOf("name" to "Trips", "order" to 1))
        val videos = customDb.getReference("custom_videos/home")
        videos.child("v1").setValue(mapOf("title" to "Beach day", "videoUrl" to "http://127.0.0.1:9/v1.mp4", "published" to true,
            "collectionKey" to "trips", "createdAt" to "2024-03-01T10:00:00Z"))
        videos.child("v2").setValue(mapOf("title" to "City walk", "videoUrl" to "http://127.0.0.1:9/v2.mp4", "published" to true,
            "createdAt" to "2024-04-01T10:00:00Z"))
        // The unpublished draft is expected never to be listed.
        videos.child("v3").setValue(mapOf("title" to "Draft", "videoUrl" to "http://127.0.0.1:9/v3.mp4", "published" to false))

        val activity = open(CustomVideosActivity::class.java)
        val collections = activity.list(R.id.rvCustomCollections)
        val list = activity.list(R.id.rvCustomVideos)
        waitFor { list.childCount == 2 }
        // Videos are expected newest first by createdAt.
        assertEquals(listOf("City walk", "Beach day"), list.titles(R.id.tvVideoTitle))
        assertEquals(listOf("🎬  Trips"), collections.titles(R.id.tvCollectionName))
        // The count includes only v1, because v2 has no collectionKey and v3 is unpublished.
        assertEquals("1 Videos", collections.getChildAt(0).findViewById<TextView>(R.id.tvVideoCount).text.toString())

        // Tapping a collection filters the list to its videos. A back press then restores the full
        // list instead of leaving the screen.
        collections.getChildAt(0).performClick()
        waitFor { list.childCount == 1 }
        assertEquals(listOf("Beach day"), list.titles(R.id.tvVideoTitle))
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { list.childCount == 2 }
    }

    @Test
    fun customVideoViewedInThePlayerShowsItsCountInCustomVideos() {
        FirebaseDatabase.getInstance("https://video-db.example").getReference("custom_libraries/home").setValue(mapOf("name" to "Home"))
        customDb.getReference("custom_videos/home/v1").setValue(mapOf("title" to "Beach day", "videoUrl" to "http://127.0.0.1:9/v1.mp4", "published" to true))
        // Opening the custom video in the player is expected to record one view, which the custom
        // list then shows.
        player(VideoModel(guid = "v1", title = "Beach day", videoUrl = "http://127.0.0.1:9/v1.mp4"))

        val list = open(CustomVideosActivity::class.java).list(R.id.rvCustomVideos)
        waitFor { list.childCount == 1 }
        assertEquals("1 views", list.getChildAt(0).findViewById<TextView>(R.id.tvViews).text.toString())
    }

    @Test
    fun deepLinkOpensAKnownVideoAndSaysWhenOneIsNotFound() {
        val guid = server.addVideo(41, "Sunset Beach", "2024-03-01T10:00:00")
        // Builds a VIEW intent whose last path segment is the video id.
        fun link(id: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://cdn.videoshare.example/video/$id"))

        val known = open(DeepLinkActivity::class.java, link(guid))
        // The deep-link screen finishes itself after its lookup. A known id starts the player with
        // the server's VideoModel, and an unknown one shows a toast instead.
        waitFor { known.isFinishing }
        val started = shadowOf(known).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        assertEquals("Sunset Beach", started.getParcelableExtra("extra_video", VideoModel::class.java)!!.title)

        val unknown = open(DeepLinkActivity::class.java, link("missing"))
        waitFor { unknown.isFinishing }
        assertEquals("Video not found or access denied", ShadowToast.getTextOfLatestToast())
    }
}
