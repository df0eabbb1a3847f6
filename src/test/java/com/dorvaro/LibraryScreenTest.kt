/*
 * Tests a regular user's video library. @Before creates alice and writes three 2048-byte files
 * into her folder on the server, one of them in a subfolder. The tests cover listing, multi-select
 * delete, an error followed by retry, and logout. Results are checked on screen and in the
 * server's media folder on disk.
 */
package com.dorvaro

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.network.ApiClient
import com.dorvaro.stubs.MediaServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LibraryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = MediaServer.startTemp("admin", "admin-pass")
    private val folder = File(server.mediaDir, "alice")

    @Before
    fun aliceAndHerVideos() {
        server.createUser("alice", "secret", "alice")
        // The sub/ entry checks that videos in subfolders are listed too. mkdirs on each parent
        // creates alice/ and alice/sub/ as needed.
        listOf("Film one.mp4", "Film two.mkv", "sub/Film three.webm").forEach {
            File(folder, it).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(2048))
        }
    }

    @After fun stop() = server.stop()

    @Test
    fun userLogsInAndSeesOwnVideos() {
        rule.logIn(server.baseUrl, "alice", "secret")
        rule.waitForText("Film one.mp4")
        rule.onNodeWithText("Film two.mkv").assertIsDisplayed()
        rule.onNodeWithText("Film three.webm").assertIsDisplayed()
    }

    @Test
    fun selectedVideosAreDeletedAfterConfirmation() {
        rule.logIn(server.baseUrl, "alice", "secret")
        rule.waitForText("Film one.mp4")
        // A long click starts selection, and a plain click then adds Film two.mkv, so the button
        // reads Delete (2).
        rule.onNodeWithText("Film one.mp4").performTouchInput { longClick() }
        rule.onNodeWithText("Film two.mkv").performClick()
        // useUnmergedTree finds the text inside the button, whose semantics are merged into the
        // button node.
        rule.onNodeWithText("Delete (2)", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Delete 2 videos?").assertIsDisplayed()
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Film one.mp4").fetchSemanticsNodes().isEmpty() }
        // walk() also enters sub/, so this proves that only the two selected files were removed
        // from disk.
        assertEquals(listOf("Film three.webm"), folder.walk().filter { it.isFile }.map { it.name }.toList())
        rule.onNodeWithText("Film three.webm").assertIsDisplayed()
    }

    @Test
    fun errorThenRetryLoadsVideos() {
        // With alice's folder gone the listing fails with 404. Recreating it with one file lets
        // Retry succeed.
        folder.deleteRecursively()
        rule.logIn(server.baseUrl, "alice", "secret")
        rule.waitForText("Server error: 404")
        File(folder.apply { mkdirs() }, "New film.mp4").writeBytes(ByteArray(10))
        rule.onNodeWithText("Retry").performClick()
        rule.waitForText("New film.mp4")
    }

    @Test
    fun logoutReturnsToLoginFormAndForgetsCredentials() {
        // Turns on the form's only toggle. The check below shows that this makes the app save the
        // username to login_credentials, which logout must then wipe.
        rule.onNode(isToggleable()).performClick()
        rule.logIn(server.baseUrl, "alice", "secret")
        rule.waitForText("Film one.mp4")
        val saved = rule.activity.getSharedPreferences("login_credentials", Context.MODE_PRIVATE)
        assertEquals("alice", saved.getString("username", null))
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.waitForText("Server URL")
        assertNull(ApiClient.getAuthToken())
        assertEquals(emptyMap<String, Any>(), saved.all)
    }
}
