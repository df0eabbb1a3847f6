/*
 * Checks the in-app update flow. Before each test the server offers a version 2 APK, and signing
 * in as admin must show the update prompt. One test expects the download to be saved under the
 * cache folder with the server's bytes and handed to an install intent. The other alters the APK
 * so that every download is refused, until the server's download limit answers instead.
 */
package com.dorvaro

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.stubs.MediaServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppUpdateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = MediaServer.startTemp("admin", "admin-pass")
    private lateinit var apk: File

    /** FileProvider keeps the roots it read first in a static map; Robolectric gives each test another data folder. */
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Before fun offerNewerVersion() {
        forgetFileProviderRoots()
        apk = server.addApk(2, "2.0")
        rule.logIn(server.baseUrl, "admin", "admin-pass")
        rule.waitForText("Update available")
        rule.onNodeWithText("Version 2.0").assertExists()
    }

    @After fun stop() {
        server.stop()
        forgetFileProviderRoots()
    }

    @Test
    fun updateInstallsTheVerifiedApk() {
        rule.onNodeWithText("Update").performClick()
        // The install intent starts only after the download finishes. The test therefore polls
        // Robolectric's record of started activities instead of reading it at once.
        rule.waitUntil(10_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        val saved = File(rule.activity.cacheDir, "updates/update-2.apk")
        assertArrayEquals(apk.readBytes(), saved.readBytes())
    }

    @Test
    fun changedApkIsRefusedAndRepeatedDownloadsAreRateLimited() {
        // One extra byte appended after addApk changes the file the server serves. The app then
        // reports a mismatch on every try.
        apk.appendBytes(byteArrayOf(0))
        // MAX_APK_DOWNLOADS refused downloads use up the server's allowance, so the next press
        // must get the rate-limit message.
        repeat(MediaServer.MAX_APK_DOWNLOADS) {
            rule.onNodeWithText("Update").performClick()
            rule.waitForText("The downloaded file does not match this update.")
        }
        rule.onNodeWithText("Update").performClick()
        rule.waitForText("Too many download attempts. Try again in", substring = true)
    }
}
