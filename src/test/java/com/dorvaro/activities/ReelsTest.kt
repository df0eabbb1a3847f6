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
    private val storage = BunnyServer("YOUR_STORAGE_ACCESS_KEY").start()
    private val db = FirebaseDatabase.getInstance("https://streamapp-db.example/")
    private val prefs by lazy { PreferencesManager.getInstance(ApplicationProvider.getApplicationContext()) }

    @Before fun setUp() {
        FirebaseTestData.reset()
        RetrofitClient.baseUrl = stream.url
        StorageRetrofitClient.baseUrl = storage.url
        signIn("gold")
    }

    @After fun stop() { stream.stop(); storage.stop() }

    private fun signIn(plan: String) { prefs.planType = plan; prefs.goldUserId = "g1" }

    /** A reel record; reels older than an hour are shown without a readiness check. */
    private fun reel(key: String, caption: String, userId: String = "g1", hidden: Boolean = false, ageMs: Long = 7_200_000, id: String = key) =
        db.getReference("reels/$key").setValue(ReelModel(id = id, videoUrl = "${stream.url}$id/playlist.m3u8", userId = userId,
            username = userId, caption = caption, timestamp = System.currentTimeMillis() - ageMs, hidden = hidden))

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    private fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(20) }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun uploadSendsCoverAndVideoToBunnyAndWritesTheReel() {
        val a = Robolectric.buildActivity(UploadReelActivity::class.java).setup().visible().get()
        val video = File(a.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val uri = Uri.fromFile(video)
        ShadowMediaMetadataRetriever.addFrame(a, uri, 1_000_000L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))

        a.findViewById<View>(R.id.layoutPlaceholder).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { a.findViewById<android.widget.ImageView>(R.id.ivPreview).drawable != null }
        a.findViewById<EditText>(R.id.etCaption).setText("Sunset")
        a.findViewById<View>(R.id.btnPost).performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }

        assertEquals("Shared Successfully!", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        val saved = db.getReference("reels").get().result.children.single().getValue(ReelModel::class.java)!!
        assertEquals(20_000, stream.video(0, saved.id!!)!!.storageSize.toInt())
        assertEquals("https://stream-pull.example/${saved.id}/playlist.m3u8", saved.videoUrl)
        assertEquals(listOf("storage-zone/thumbs/" + saved.thumbnailUrl!!.substringAfterLast('/')), storage.storage.keys.toList())
        assertEquals("g1" to "Sunset", saved.userId to saved.caption)
    }

    @Test
    fun uploadIsRefusedToAUserOutsideTheWhitelist() {
        db.getReference("settings/reels/whitelists/someone").setValue(true)
        val a = Robolectric.buildActivity(UploadReelActivity::class.java).setup().get()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Access Restricted", dialog().findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(a.isFinishing)
    }

}
