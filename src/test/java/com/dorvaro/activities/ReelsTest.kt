/*
 * Robolectric tests for the reels screens: the feed with its hidden, unfinished and ad pages,
 * likes, bottom navigation, a user's reel grid, upload and hiding. Each test instance starts two
 * BunnyServer instances, one for stream calls and one for storage. setUp points RetrofitClient and
 * StorageRetrofitClient at them before any screen opens. Reels, ads and settings are written to
 * the Firebase test database before the activity under test is built. Most asynchronous results
 * are awaited with waitFor or settle, which advance the main looper while the servers answer on
 * other threads.
 */
package com.dorvaro.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.FirebaseTestData
import com.dorvaro.R
import com.dorvaro.adapter.ReelAdapter
import com.dorvaro.model.AdModel
import com.dorvaro.model.ReelModel
import com.dorvaro.network.RetrofitClient
import com.dorvaro.network.StorageRetrofitClient
import com.dorvaro.stubs.BunnyServer
import com.dorvaro.utils.PreferencesManager
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ReelsTest {
    // The reel screens' own placeholder library id (0) and access keys.
    private val stream = BunnyServer("YOUR_STREAM_ACCESS_KEY").start().apply { addLibrary(0) }
    /**
     * A second server, for storage uploads; its keys are read back in the upload test.
     */
    private val storage = BunnyServer("YOUR_STORAGE_ACCESS_KEY").start()
    /**
     * Reels, ads, engagements and settings are all written to and read from this database
     * instance.
     */
    private val db = FirebaseDatabase.getInstance("https://streamapp-db.example/")
    /**
     * Lazy, so the preferences manager is only created on first use inside setUp or a test.
     */
    private val prefs by lazy { PreferencesManager.getInstance(ApplicationProvider.getApplicationContext()) }

    /**
     * The order matters: test data is cleared, then both clients are redirected, then a gold user
     * is signed in. Tests that need a guest call signIn again before opening the next screen.
     */
    @Before fun setUp() {
        FirebaseTestData.reset()
        RetrofitClient.baseUrl = stream.url
        StorageRetrofitClient.baseUrl = storage.url
        signIn("gold")
    }

    @After fun stop() { stream.stop(); storage.stop() }

    /**
     * Only the plan and the fixed id g1 are written, so after switching to guest the old
     * goldUserId stays stored.
     */
    private fun signIn(plan: String) { prefs.planType = plan; prefs.goldUserId = "g1" }

    /** A reel record; reels older than an hour are shown without a readiness check. */
    private fun reel(key: String, caption: String, userId: String = "g1", hidden: Boolean = false, ageMs: Long = 7_200_000, id: String = key) =
        db.getReference("reels/$key").setValue(ReelModel(id = id, videoUrl = "${stream.url}$id/playlist.m3u8", userId = userId,
            username = userId, caption = caption, timestamp = System.currentTimeMillis() - ageMs, hidden = hidden))

    /**
     * Five rounds of 100 ms of main-looper time plus a short real sleep. It is used where there is
     * no condition to wait for, for example to show that a later database write did not reach a
     * screen.
     */
    private fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20) }

    /**
     * A null intent builds the activity with its default intent. The hidden progress bar is taken
     * as the sign that the first load has finished.
     */
    private fun openReels(intent: Intent? = null): ReelsActivity =
        Robolectric.buildActivity(ReelsActivity::class.java, intent).setup().visible().get().also { a ->
            waitFor { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        }

    /**
     * Maps every adapter position, ads included, to its item. The non-null assertion fails if any
     * position has no item.
     */
    private fun pages(a: ReelsActivity) = (0 until a.reelAdapter.itemCount).map { a.reelAdapter.getReelAt(it)!! }

    private fun captions(a: ReelsActivity) = pages(a).filter { !it.isAd }.map { it.caption }.toSet()

    /**
     * The ViewPager2's first child is its internal RecyclerView. findViewHolderForAdapterPosition
     * only returns holders that are laid out, so the non-null assertion fails for a page that has
     * not been bound.
     */
    private fun holder(a: ReelsActivity, position: Int) =
        (a.binding.viewPagerReels.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!

    /**
     * The cast fails if the latest dialog is not an appcompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun reelsShowsVisibleReadyReelsAndSkipsHiddenAndUnfinishedOnes() {
        reel("k1", "Beach")
        reel("k2", "Secret", hidden = true)
        // The server returns the id of the video it registered. Using that id as the reel id makes
        // the one-minute-old Fresh reel pass the readiness check, while k4 is just as young but
        // unknown to the server and is expected to be dropped.
        val ready = stream.addVideo(0, "fresh", Instant.now().toString())
        reel("k3", "Fresh", ageMs = 60_000, id = ready)
        reel("k4", "Still encoding", ageMs = 60_000)

        val a = openReels()

        // Beach is old enough to skip the check, and Secret is hidden, so only two captions
        // remain.
        assertEquals(setOf("Beach", "Fresh"), captions(a))
        val page = holder(a, a.binding.viewPagerReels.currentItem).itemView
        assertTrue(page.findViewById<TextView>(R.id.tvCaption).text.toString() in setOf("Beach", "Fresh"))
    }

    @Test
    fun guestSeesAdsUnderTheDailyCapAndGoldUserNone() {
        (1..3).forEach { reel("k$it", "Reel $it") }
        // A daily limit of 1 with both interval bounds at 2 means one ad, placed after two reels.
        db.getReference("settings/ads_config").setValue(mapOf("dailyLimit" to 1, "intervalMin" to 2, "intervalMax" to 2))
        db.getReference("ads/ad1").setValue(AdModel(id = "ad1", name = "Cola", mediaUrl = "${stream.url}cola.png", destinationUrl = "https://cola.example/"))

        // The gold user signed in by setUp sees no ads even though an ad and its config exist.
        assertTrue(pages(openReels()).none { it.isAd })

        signIn("guest")
        val a = openReels()
        val adAt = pages(a).indexOfFirst { it.isAd }
        // With both interval bounds at 2, the first ad is expected at page index 2, right after
        // Reel 1 and Reel 2.
        assertEquals(2, adAt)
        val ad = holder(a, adAt) as ReelAdapter.AdViewHolder
        assertEquals("Cola", ad.binding.tvAdName.text.toString())
        ad.binding.btnCTA.performClick()
        settle()
        assertEquals("https://cola.example/", shadowOf(a).nextStartedActivity.dataString)
        // The CTA click is expected to open the ad's destination and to add one click. The ad
        // being shown counts one impression.
        assertEquals(1L, db.getReference("ads/ad1/analytics/clicks").get().result.value)
        assertEquals(1L, db.getReference("ads/ad1/analytics/impressions").get().result.value)

        // The one ad of the day has been seen: the next visit shows none.
        assertTrue(pages(openReels()).none { it.isAd })
    }

    @Test
    fun adsConfigWithAnIntervalMinBelowTwoOrAboveTheMaxStillPlacesAds() {
        (1..3).forEach { reel("k$it", "Reel $it") }
        // intervalMin 1 is below two and intervalMax 0 is below the minimum. The test expects
        // placement to continue anyway.
        db.getReference("settings/ads_config").setValue(mapOf("dailyLimit" to 5, "intervalMin" to 1, "intervalMax" to 0))
        db.getReference("ads/ad1").setValue(AdModel(id = "ad1", name = "Cola", mediaUrl = "${stream.url}cola.png"))
        signIn("guest")
        // Three reels and two ads give the first five pages as reel, reel, ad, reel, ad.
        assertEquals(listOf(false, false, true, false, true), pages(openReels()).take(5).map { it.isAd })
    }

    @Test
    fun signedInUserLikesAReelAndGuestIsRefused() {
        reel("k1", "Beach")
        val a = openReels()
        val page = holder(a, 0) as ReelAdapter.ReelViewHolder
        val t = SystemClock.uptimeMillis()
        // Two DOWN and UP pairs at the same point within 200 ms of the shared downTime t are
        // expected to count as a double tap that likes the reel.
        listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 150L, MotionEvent.ACTION_UP to 200L)
            .forEach { (action, at) -> page.binding.playerView.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, 10f, 10f, 0)) }
        waitFor { page.binding.tvLikeCount.text == "1" }
        // The like is stored under the reel's key with the user id g1 as the child key.
        assertEquals(true, db.getReference("engagements/k1/likedBy/g1").get().result.value)

        // A second like, this time via the button, is expected to undo the first one and remove
        // the likedBy entry.
        page.binding.btnLike.performClick()
        waitFor { page.binding.tvLikeCount.text == "0" }
        assertNull(db.getReference("engagements/k1/likedBy/g1").get().result.value)

        signIn("guest")
        val guestPage = holder(openReels(), 0) as ReelAdapter.ReelViewHolder
        guestPage.binding.btnLike.performClick()
        assertEquals("Login required to like/dislike", ShadowToast.getTextOfLatestToast())
        // The refused guest like leaves no likedBy node at all.
        assertNull(db.getReference("engagements/k1/likedBy").get().result.value)
    }

    @Test
    fun bottomNavigationOpensProfileAndAsksGuestsToLogIn() {
        reel("k1", "Beach")
        val a = openReels()
        // The menu's items have no icons, so each entry must show its label.
        assertEquals(listOf("Home", "Reels", "Videos", "Library", "Profile"),
            views(a.binding.bottomNav).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() })
        // Choosing Profile is expected to start ProfileActivity and finish the reels screen.
        a.binding.bottomNav.selectedItemId = R.id.nav_profile
        assertEquals(ProfileActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)

        signIn("guest")
        // For a guest, choosing Videos shows the login dialog instead of navigating.
        openReels().binding.bottomNav.selectedItemId = R.id.nav_videos
        assertEquals("Login Required", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun aUsersReelsOpenInUserReelsAndLeadBackToTheTappedReel() {
        reel("k1", "Beach")
        reel("k2", "Hidden", hidden = true)
        reel("k3", "Other", userId = "someone")
        // The REEL_ID extra makes k1 the current page, so the username tapped below belongs to g1.
        val a = openReels(Intent().putExtra("REEL_ID", "k1"))
        (holder(a, a.binding.viewPagerReels.currentItem) as ReelAdapter.ReelViewHolder).binding.tvUsername.performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals("g1", started.getStringExtra("USER_ID"))

        val screen = Robolectric.buildActivity(UserReelsActivity::class.java, started).setup().visible()
        val user = screen.get()
        val grid = user.findViewById<RecyclerView>(R.id.rvUserReels)
        waitFor { grid.childCount > 0 }
        // g1 owns k1 and the hidden k2, and k3 belongs to someone else, so the grid is expected to
        // hold k1 only.
        assertEquals(1, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        assertEquals("k1", shadowOf(user).nextStartedActivity.getStringExtra("REEL_ID"))

        // The view count is live while the screen is open, and no longer once it is left.
        val views = grid.getChildAt(0).findViewById<TextView>(R.id.tvViews)
        db.getReference("engagements/k1/viewsCount").setValue(5)
        waitFor { views.text.toString() == "5" }
        // Moving the screen through pause, stop and destroy is expected to detach its listener.
        // The write of 7 is then checked after settle, because there is no change to wait for.
        screen.pause().stop().destroy()
        db.getReference("engagements/k1/viewsCount").setValue(7)
        settle()
        assertEquals("5", views.text.toString())
    }

    @Test
    fun uploadSendsCoverAndVideoToBunnyAndWritesTheReel() {
        val a = Robolectric.buildActivity(UploadReelActivity::class.java).setup().visible().get()
        // A 20,000-byte file, so the uploaded size can be compared exactly below.
        val video = File(a.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val uri = Uri.fromFile(video)
        // The shadow retriever is given an 8 by 8 frame at 1,000,000 µs for this uri, so a cover
        // image can be taken from the file.
        ShadowMediaMetadataRetriever.addFrame(a, uri, 1_000_000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))

        a.findViewById<View>(R.id.layoutPlaceholder).performClick()
        // The placeholder tap starts a picker for a result. The test answers that same intent with
        // RESULT_OK and the file uri as its data.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { a.findViewById<android.widget.ImageView>(R.id.ivPreview).drawable != null }
        a.findViewById<EditText>(R.id.etCaption).setText("Sunset")
        a.findViewById<View>(R.id.btnPost).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }

        assertEquals("Shared Successfully!", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        val saved = db.getReference("reels").get().result.children.single().getValue(ReelModel::class.java)!!
        // The stream server holds all 20,000 bytes under the saved reel's id.
        assertEquals(20_000, stream.video(0, saved.id!!)!!.storageSize.toInt())
        // The saved playlist URL uses a pull host and the id, not the server URL.
        assertEquals("https://stream-pull.example/${saved.id}/playlist.m3u8", saved.videoUrl)
        // The storage server holds exactly one object: the cover under storage-zone/thumbs, named
        // after the last path segment of thumbnailUrl.
        assertEquals(listOf("storage-zone/thumbs/" + saved.thumbnailUrl!!.substringAfterLast('/')), storage.storage.keys.toList())
        assertEquals("g1" to "Sunset", saved.userId to saved.caption)
    }

    @Test
    fun uploadIsRefusedToAUserOutsideTheWhitelist() {
        // A whitelist that names only someone leaves g1 outside it.
        db.getReference("settings/reels/whitelists/someone").setValue(true)
        val a = Robolectric.buildActivity(UploadReelActivity::class.java).setup().get()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals("Access Restricted", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun hidingAReelInManageReelsRemovesItFromTheUsersReels() {
        reel("k1", "Beach")
        reel("k2", "Sunset")
        val manage = Robolectric.buildActivity(ManageReelsActivity::class.java).setup().visible().get()
        val grid = manage.findViewById<RecyclerView>(R.id.rvUserReels)
        waitFor { grid.childCount == 2 }
        grid.getChildAt(1).performClick()   // newest first: k1 is second
        // The positive button of the confirmation dialog hides the reel.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(true, db.getReference("reels/k1/hidden").get().result.value)
        // The manage screen still lists both reels after k1 is hidden.
        assertEquals(2, grid.adapter!!.itemCount)

        // The hidden reel is then gone from both the reels feed and the user's grid.
        assertEquals(setOf("Sunset"), captions(openReels()))
        val user = Robolectric.buildActivity(UserReelsActivity::class.java, Intent().putExtra("USER_ID", "g1")).setup().visible().get()
        settle()
        assertEquals(1, user.findViewById<RecyclerView>(R.id.rvUserReels).adapter!!.itemCount)
    }
}
