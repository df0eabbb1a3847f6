/*
 * Runs one login as a suspend function, reading the entered server, username, password and
 * remember-me flag from shared Compose state and writing the loading flag, error text and admin
 * flag back into it. The shared ApiClient gets its base URL before its service is read, and the
 * token before credentials are saved or cleared.
 */
package com.dorvaro.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.dorvaro.model.LoginRequest
import com.dorvaro.network.ApiClient

import kotlinx.coroutines.CoroutineScope

// Performs one login attempt against the entered server and updates the screen state with the outcome.
internal class LoginCoroutine(
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val serverUrl: MutableState<String>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val rememberMe: MutableState<Boolean>,
    private val pendingLoginAdmin: MutableState<Boolean?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isLoading.value = true
        error.value = null
        try {
            ApiClient.setBaseUrl(serverUrl.value)
            val service = ApiClient.service
            val request = LoginRequest(
                username.value,
                password.value,
                rememberMe.value
            )
            val response = service.login(request)

            // A successful status with a null body falls to the else branch, so a 200 with no body
            // shows "Login failed (HTTP 200)".
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                ApiClient.setAuthToken(body.token)
                if (rememberMe.value) {
                    saveCredentials(context, serverUrl.value, username.value, password.value)
                } else {
                    clearSavedCredentials(context)
                }
                // Set only after the token and credentials are handled, and only on success.
                pendingLoginAdmin.value = body.user.isAdmin
            } else {
                error.value = when (response.code()) {
                    401  -> "Invalid username or password"
                    429 -> "Too many login attempts. Try again ${formatRetryAfter(parseRetryAfter(response))}."
                    else -> "Login failed (HTTP ${response.code()})"
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from setBaseUrl, lands here; a null message reads
            // "Connection failed: null".
            error.value = "Connection failed: ${e.message}"
        } finally {
            // Runs on every path, so the loading flag never stays true.
            isLoading.value = false
        }
    }
}
