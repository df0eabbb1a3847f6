package com.dorvaro

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsLoginForm() {
        rule.onNodeWithText("Server URL").assertIsDisplayed()
        rule.onNodeWithText("Username").assertIsDisplayed()
        rule.onNodeWithText("Password").assertIsDisplayed()
        rule.onNodeWithText("Login").assertIsDisplayed()
    }

    @Test
    fun serverThatDoesNotAnswerShowsConnectionError() {
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        rule.onNodeWithText("Server URL").performTextClearance()
        rule.onNodeWithText("Server URL").performTextInput("http://127.0.0.1:$port")
        rule.onNodeWithText("Username").performTextInput("alice")
        rule.onNodeWithText("Password").performTextInput("secret")
        rule.onNodeWithText("Login").performClick()
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("Connection failed", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Login").assertIsEnabled()
    }
}
