/*
 * Drives the admin screens of MainActivity against a temporary MediaServer that holds an admin
 * account. Each test first signs in as admin in @Before, then creates, edits or deletes users
 * through the UI, or reads the activity feed. Results are checked on screen and also by calling
 * the login API directly. A change therefore counts only once the server accepts the new
 * credentials.
 */
package com.dorvaro

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dorvaro.model.LoginRequest
import com.dorvaro.network.ApiClient
import com.dorvaro.stubs.MediaServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * JUnit makes one instance of the class per test method, so each test gets its own server.
     * Users added in one test never reach another.
     */
    private val server = MediaServer.startTemp("admin", "admin-pass")

    @Before fun logInAsAdmin() {
        rule.logIn(server.baseUrl, "admin", "admin-pass")
        rule.waitForText("Activities")
        // The login form, whose field holds "admin", leaves with an animation.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Sign in").fetchSemanticsNodes().isEmpty() }
        // The first users list is in: a Refresh before it could be overwritten by it.
        rule.waitForText("admin")
    }

    @After fun stop() = server.stop()

    /**
     * Calls the login endpoint outside the UI. runBlocking waits for the suspend call on the test
     * thread, and only the HTTP success flag is returned.
     */
    private fun canLogIn(username: String, password: String) =
        runBlocking { ApiClient.service.login(LoginRequest(username, password, false)) }.isSuccessful

    /**
     * Refresh comes first so that a user added with createUser after the first list loaded is
     * listed before its card is clicked.
     */
    private fun openCardOf(username: String) {
        rule.onNodeWithContentDescription("Refresh").performClick()
        rule.waitForText(username)
        rule.onNodeWithText(username).performClick()
    }

    @Test
    fun adminLandsOnAdminAndLogsOut() {
        rule.onNodeWithText("admin").assertIsDisplayed()
        rule.onNodeWithContentDescription("Logout").performClick()
        rule.waitForText("Sign in")
        // Logout must also clear the token held by ApiClient, not just change the screen.
        assertNull(ApiClient.getAuthToken())
    }

    @Test
    fun createdUserCanLogIn() {
        rule.onNodeWithContentDescription("Add user").performClick()
        rule.onNodeWithText("Username").performTextInput("bob")
        rule.onNodeWithText("Password").performTextInput("bob-pass")
        rule.onNodeWithText("Root folder").performTextInput("bob")
        rule.onNodeWithText("Create").performClick()
        // The New user dialog closes only after Create is handled. Waiting for it to go keeps the
        // login check from racing the request.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("New user").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("bob")
        assertTrue(canLogIn("bob", "bob-pass"))
    }

    @Test
    fun changedPasswordReplacesTheOldOne() {
        server.createUser("bob", "old-pass", "bob")
        openCardOf("bob")
        rule.onNodeWithText("Password").performClick()
        rule.onNodeWithText("New password").performTextInput("new-pass")
        rule.onNodeWithText("Save").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("New password").fetchSemanticsNodes().isEmpty() }
        assertFalse(canLogIn("bob", "old-pass"))
        assertTrue(canLogIn("bob", "new-pass"))
    }

    @Test
    fun deletedUserIsGoneAfterConfirmation() {
        server.createUser("bob", "bob-pass", "bob")
        openCardOf("bob")
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Confirm").performClick()
        // Waits until no node's text is exactly bob, meaning both the card and the list entry are
        // gone.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("bob").fetchSemanticsNodes().isEmpty() }
        assertFalse(canLogIn("bob", "bob-pass"))
    }

    @Test
    fun activitiesShowTheNewUsersLogin() {
        server.createUser("bob", "bob-pass", "bob")
        // This API login gives the server a login event for bob. The Activities tab and the
        // per-user view must both list it as bob · login.
        assertTrue(canLogIn("bob", "bob-pass"))
        rule.onNodeWithText("Activities").performClick()
        rule.waitForText("bob · login")
        rule.onNodeWithText("Users").performClick()
        rule.waitForText("bob")
        rule.onNodeWithContentDescription("Activity of bob").performClick()
        rule.waitForText("Activity of bob")
        rule.waitForText("bob · login")
    }
}
