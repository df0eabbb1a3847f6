/*
 * Holds the login form tests and two helpers the other UI tests use. logIn fills the form and
 * presses Login. waitForText polls the semantics tree for up to ten seconds and turns a timeout
 * into a failure listing what was on screen. The tests cover the form's first state, an
 * unreachable server, a wrong password and the lockout after repeated failures.
 */
package com.dorvaro

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.stubs.MediaServer
import java.net.ServerSocket
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Types the server URL and the credentials into the login form and presses Login. */
fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.logIn(serverUrl: String, username: String, password: String) {
    // performTextInput appends to existing text, so each field is cleared first. This matters when
    // the form already holds earlier input.
    onNodeWithText("Server URL").performTextClearance()
    onNodeWithText("Server URL").performTextInput(serverUrl)
    onNodeWithText("Username").performTextClearance()
    onNodeWithText("Username").performTextInput(username)
    onNodeWithText("Password").performTextClearance()
    onNodeWithText("Password").performTextInput(password)
    onNodeWithText("Login").performClick()
}

/** Waits for the text; when it does not come, the failure lists the texts that the screen shows instead. */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) = try {
    // With substring true a node matches when its text merely contains text. This is used for
    // messages that end in a changing wait time.
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    // Collects every text of every node that has one; a single node can carry several texts.
    val shown = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
    throw AssertionError("\"$text\" did not show within 10 s; shown: $shown", e)
}

@RunWith(AndroidJUnit4::class)
class LoginScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val server = MediaServer.startTemp("admin", "admin-pass")

    @After fun stop() = server.stop()

    @Test
    fun startShowsLoginForm() {
        rule.onNodeWithText("Server URL").assertIsDisplayed()
        rule.onNodeWithText("Username").assertIsDisplayed()
        rule.onNodeWithText("Password").assertIsDisplayed()
        rule.onNodeWithText("Login").assertIsDisplayed()
    }

    @Test
    fun serverThatDoesNotAnswerShowsConnectionError() {
        // Binding port 0 takes a free loopback port. Closing the socket at once leaves nothing
        // listening there, so the login connection is refused.
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        rule.logIn("http://127.0.0.1:$port", "alice", "secret")
        rule.waitForText("Connection failed", substring = true)
        // Login must be enabled again after the failure so the user can retry.
        rule.onNodeWithText("Login").assertIsEnabled()
    }

    @Test
    fun wrongPasswordShowsServerAnswer() {
        server.createUser("alice", "secret", "alice")
        rule.logIn(server.baseUrl, "alice", "wrong")
        rule.waitForText("Invalid username or password")
        rule.onNodeWithText("Login").assertIsEnabled()
    }

    @Test
    fun repeatedFailuresShowRetryWording() {
        server.createUser("alice", "secret", "alice")
        rule.logIn(server.baseUrl, "alice", "wrong")
        rule.waitForText("Invalid username or password")
        // Together with the first failure above this makes MAX_FAILURES failures in all. The next
        // attempt must get the lockout message instead of the usual one.
        repeat(MediaServer.MAX_FAILURES - 1) {
            rule.onNodeWithText("Login").performClick()
            rule.waitForText("Invalid username or password")
        }
        rule.onNodeWithText("Login").performClick()
        rule.waitForText("Too many login attempts. Try again in", substring = true)
    }
}
