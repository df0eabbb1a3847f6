/*
 * Tests video playback from alice's library using a file whose name holds URL-special characters,
 * so the route and the API paths must encode it. The video is a 40-second WAV file that the player
 * can measure but not decode. Its time therefore moves only when the test advances the main looper
 * and the Compose clock. Tests get the ExoPlayer from PlaybackService and check the stream URI,
 * position restore and save, subtitles and the media session.
 */
package com.dorvaro

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.model.SaveProgressRequest
import com.dorvaro.network.ApiClient
import com.dorvaro.stubs.MediaServer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class PlayerScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = MediaServer.startTemp("admin", "adminpass")

    // Space, '#', '?', '%' and '+' must survive the route and the encoded API paths.
    private val name = "Trip #2? 100% + more"
    /**
     * Percent-encoded form of name plus .mp4: space is %20, # is %23, ? is %3F, % is %25 and + is
     * %2B.
     */
    private val encodedPath = "Trip%20%232%3F%20100%25%20%2B%20more.mp4"

    @Before
    fun setUp() {
        server.createUser("alice", "pw", "alice")
        File(server.mediaDir, "alice/$name.mp4").writeBytes(aLawWav(seconds = 40))
        // Subtitle named as the video plus .en.srt, beside it, with one cue from 1 s to 2 s.
        File(server.mediaDir, "alice/$name.en.srt").writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * 40 s of A-law audio under a video name: the player reads its length, and with no decoder
     * for it under Robolectric it keeps time by the (test-driven) clock.
     */
    private fun aLawWav(seconds: Int): ByteArray {
        // With 8000 one-byte samples per second, 40 s gives n = 320000 data bytes after the
        // 44-byte header. 36 + n is the RIFF size, counted after the first 8 bytes.
        val n = 8000 * seconds
        return ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(6).putShort(1).putInt(8000).putInt(8000).putShort(1)
            .putShort(8).put("data".toByteArray()).putInt(n).array()
    }

    private fun logIn() {
        rule.logIn(server.baseUrl, "alice", "pw")
        rule.waitForText("$name.mp4")
    }

    private fun openVideo(): ExoPlayer {
        rule.onNodeWithText("$name.mp4").performClick()
        // The first start of a player in a test run loads many classes, so it gets more time.
        rule.waitUntil(30_000) { ShadowLooper.idleMainLooper(); (PlaybackService.getPlayer()?.duration ?: 0) > 0 }
        return PlaybackService.getPlayer()!!
    }

    private fun savedOnServer() = runBlocking { ApiClient.service.getProgress(encodedPath) }.body()!!

    /** The user watches: the player's clock and the screen's clock move on together. */
    private fun watch(millis: Long) {
        // The looper moves the player's time and mainClock moves the Compose UI. Advancing only
        // one would let the two drift apart.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
        rule.mainClock.advanceTimeBy(millis)
    }

    @Test
    fun openingVideoFromLibraryStreamsItWithTheToken() {
        logIn()
        val player = openVideo()
        // The server answers the stream only to the signed-in user's token.
        assertEquals(server.baseUrl + "api/stream/$encodedPath", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(40_000L, player.duration)
        assertNull(player.playerError)
        assertTrue(MainActivity.isPlayerActive)
    }

    @Test
    fun savedPositionOverTenSecondsIsRestored() {
        logIn()
        runBlocking { ApiClient.service.saveProgress(SaveProgressRequest("$name.mp4", 20_000, 40_000)) }
        val player = openVideo()
        // The saved 20000 ms is reached by a seek after preparation. The upper bound of 21000
        // shows the position came from that seek and not from long play.
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); player.currentPosition >= 20_000 }
        assertTrue(player.currentPosition < 21_000)
    }

    @Test
    fun leavingSavesThePosition() {
        logIn()
        openVideo()
        watch(15_000)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitUntil(10_000) { savedOnServer().positionMs > 0 }
        // The 600 ms tolerance around 15000 covers time the player spends outside the watched
        // span.
        assertEquals(15_000.0, savedOnServer().positionMs.toDouble(), 600.0)
        assertEquals(40_000L, savedOnServer().durationMs)
        rule.waitForText("$name.mp4")
        assertNull(PlaybackService.getPlayer())
        assertFalse(MainActivity.isPlayerActive)
    }

    @Test
    fun positionsUnderTenSecondsAreNeitherRestoredNorSaved() {
        logIn()
        // 8000 ms is under ten seconds, so it must not be restored, and 5 s of watching must not
        // write a new record.
        runBlocking { ApiClient.service.saveProgress(SaveProgressRequest("$name.mp4", 8_000, 40_000)) }
        val savedAt = savedOnServer().updatedAt
        val player = openVideo()
        watch(5_000)
        assertTrue(player.currentPosition < 8_000)
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        // There is no condition to wait for when nothing should happen. A fixed pause gives any
        // late save time to land before updatedAt is compared.
        Thread.sleep(1_000)
        assertEquals(savedAt, savedOnServer().updatedAt)
    }

    @Test
    fun subtitleMenuListsTheServersSubtitles() {
        logIn()
        openVideo()
        rule.onNodeWithContentDescription("Subtitles").performClick()
        rule.waitForText("$name.en.srt")
    }

    @Test
    fun playbackServiceGetsThePlayerAndBuildsItsSession() {
        logIn()
        val player = openVideo()
        val started = shadowOf(rule.activity.application).nextStartedService
        assertEquals(PlaybackService::class.java.name, started.component!!.className)
        // Robolectric does not run the started service itself. Building it from the recorded
        // intent and calling startCommand yields the session whose player is checked.
        val service = Robolectric.buildService(PlaybackService::class.java, started).create().startCommand(0, 1).get()
        assertSame(player, service.sessions.single().player)
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }
}
