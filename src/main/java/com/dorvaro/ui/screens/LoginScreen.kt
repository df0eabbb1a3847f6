/*
 * Shows a sign-in form whose fields start from the login_credentials preferences; Login runs
 * LoginCoroutine in the screen's scope with the same state holders the form reads. The coroutine
 * writes isLoading, error and pendingLoginAdmin, the form redraws from them, and a LaunchedEffect
 * hands the admin flag to onLoginSuccess. saveCredentials and clearSavedCredentials write that
 * same file and are also called from the login coroutine and the logout action. parseRetryAfter
 * and formatRetryAfter turn a 429 answer's Retry-After header into the wait phrase of the error
 * message.
 */
package com.dorvaro.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.dorvaro.ui.components.oneUITextFieldColors
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One file holds the server URL, username and password; the reads here and both helpers below use
 * this name and the same three keys, so they must stay in step.
 */
private const val CREDENTIALS_PREFS = "login_credentials"

@Composable
fun LoginScreen(onLoginSuccess: (Boolean) -> Unit) {
    val context = LocalContext.current
    val saved = remember { context.getSharedPreferences(CREDENTIALS_PREFS, Context.MODE_PRIVATE) }
    // Each field starts from its saved value, or an empty string when nothing was saved; the elvis
    // keeps the state non-null.
    val serverUrl = remember { mutableStateOf(saved.getString("server_url", "") ?: "") }
    val username = remember { mutableStateOf(saved.getString("username", "") ?: "") }
    val password = remember { mutableStateOf(saved.getString("password", "") ?: "") }
    // Ticked at start exactly when a username key exists: saveCredentials writes one, and
    // clearSavedCredentials removes every key, so the box then starts unticked.
    val rememberMe = remember { mutableStateOf(saved.contains("username")) }
    val showPassword = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val pendingLoginAdmin = remember { mutableStateOf<Boolean?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on the flag, so the effect restarts when LoginCoroutine sets it after a successful
    // login; the initial null calls nothing, and true or false is passed on as the admin flag.
    LaunchedEffect(pendingLoginAdmin.value) {
        pendingLoginAdmin.value?.let(onLoginSuccess)
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
        ) {
            Text("Sign in", style = MaterialTheme.typography.headlineMedium)
            OutlinedTextField(
                value = serverUrl.value, onValueChange = { serverUrl.value = it },
                label = { Text("Server URL") }, singleLine = true,
                colors = oneUITextFieldColors(), modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = username.value, onValueChange = { username.value = it },
                label = { Text("Username") }, singleLine = true,
                colors = oneUITextFieldColors(), modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = password.value, onValueChange = { password.value = it },
                label = { Text("Password") }, singleLine = true,
                visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = { PasswordVisibilityToggle(showPassword)() },
                colors = oneUITextFieldColors(), modifier = Modifier.fillMaxWidth()
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = rememberMe.value, onCheckedChange = { rememberMe.value = it })
                Text("Remember me")
            }
            // Shown only while error holds a message; LoginCoroutine clears it at the start of
            // each attempt.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Each click starts a new coroutine; the button is disabled while isLoading is true,
            // which LoginCoroutine sets on entry and resets in finally.
            Button(
                onClick = {
                    scope.launch {
                        LoginCoroutine(
                            context, isLoading, error, serverUrl, username, password, rememberMe, pendingLoginAdmin
                        )(this)
                    }
                },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (isLoading.value) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Login")
                }
            }
        }
    }
}

// Icon of the password field's visibility toggle.
internal class PasswordVisibilityIcon(private val showPassword: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
            contentDescription = if (showPassword.value) "Hide password" else "Show password"
        )
    }
}

/**
 * apply writes asynchronously, so this returns before the file is on disk.
 */
fun saveCredentials(context: Context, serverUrl: String, username: String, password: String) {
    context.getSharedPreferences(CREDENTIALS_PREFS, Context.MODE_PRIVATE).edit()
        .putString("server_url", serverUrl)
        .putString("username", username)
        .putString("password", password)
        .apply()
}

/**
 * clear drops every key, so the next LoginScreen starts with empty fields and Remember me
 * unticked.
 */
fun clearSavedCredentials(context: Context) {
    context.getSharedPreferences(CREDENTIALS_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
}

/**
 * Seconds to wait from a 429 answer's Retry-After header, given either as seconds or as an HTTP
 * date; null when the header is absent or unreadable.
 */
fun parseRetryAfter(response: Response<*>): Long? {
    // A missing header gives null, which formatRetryAfter turns into later.
    val value = response.headers()["Retry-After"]?.trim() ?: return null
    // A plain number is seconds; a negative one becomes 0, so 120 gives 120 and -5 gives 0.
    value.toLongOrNull()?.let { return it.coerceAtLeast(0) }
    return try {
        // Otherwise the value is read as an HTTP date with English day and month names, and the
        // seconds until it are returned; a date already past gives 0.
        val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(value) ?: return null
        ((date.time - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
    } catch (e: Exception) {
        // Text that is neither a number nor such a date ends here as null.
        null
    }
}

/**
 * Builds the phrase after Try again: null gives later, 45 gives in 45 seconds.
 */
fun formatRetryAfter(seconds: Long?): String = when {
    seconds == null -> "later"
    seconds < 60 -> "in $seconds seconds"
    else -> {
        // Minutes round up so the wait is never understated: 60 gives (60 + 59) / 60 = 1 minute,
        // 61 gives 2 minutes.
        val minutes = (seconds + 59) / 60
        if (minutes == 1L) "in 1 minute" else "in $minutes minutes"
    }
}
