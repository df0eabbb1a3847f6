/*
 * Provides the library top bar's action row as a composable function object with two buttons. The
 * refresh button launches a RefreshVideosCoroutine in the given scope. That coroutine receives the
 * shared retry counter, loading flag, video list and error state, which the caller owns, so the
 * buttons themselves keep no state.
 */
package com.dorvaro.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorvaro.model.VideoFile
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

internal class LibraryTopBarActions(
    private val context: Context,
    private val onLogout: () -> Unit,
    private val scope: CoroutineScope,
    private val retryCount: AtomicReference<Int?>,
    private val maxRetries: Int,
    private val isLoading: MutableState<Boolean>,
    private val videos: MutableState<List<VideoFile>>,
    private val error: MutableState<String?>,
) : @Composable (RowScope) -> Unit {

    /**
     * The logout click clears saved credentials, then sets the API auth token to null, and only
     * after both calls does it invoke onLogout. The caller's handler therefore runs after the
     * stored and in-memory credentials have been cleared. Each refresh click launches its own
     * coroutine.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Retry button
        IconButton(
            onClick = {
                scope.launch(
                    block = RefreshVideosCoroutine(
                        retryCount,
                        maxRetries,
                        isLoading,
                        videos,
                        error
                    )
                )
            },
            content = { Icon(Icons.Default.Refresh, "Retry", tint = Color.White) }
        )

        // Logout button
        IconButton(
            onClick = {
                clearSavedCredentials(context)
                ApiClient.setAuthToken(null)
                onLogout()
            },
            content = { Icon(Icons.Default.Logout, "Logout", tint = Color.White) }
        )
    }
}
