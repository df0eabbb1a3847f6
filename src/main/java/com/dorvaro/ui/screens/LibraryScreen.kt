/*
 * Shows the user's videos from the server inside a Scaffold whose top bar, delete button, content
 * and delete dialog all read and write the same remembered state holders. Loading always goes
 * through refreshVideos: once when the screen first composes, again from the retry and top bar
 * actions, and after each delete. That function sets isLoading, error and videos and counts failed
 * attempts in a shared AtomicReference. deleteSelectedVideos sends one delete per selected path,
 * clears the selection and then reloads, and VideoListItem draws a single row.
 */
package com.dorvaro.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.dorvaro.model.DeleteVideoRequest
import com.dorvaro.model.VideoFile
import com.dorvaro.network.ApiClient
import com.dorvaro.ui.components.OneUIDefaults
import com.dorvaro.ui.components.oneUICardColors
import com.dorvaro.ui.theme.LocalOneUIDimensions
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

/**
 * With 3, refreshVideos makes at most three calls: it waits 1 s after the first failure, 2 s after
 * the second, and sets the error on the third.
 */
private const val MAX_RETRIES = 3

/**
 * The signed-in user's videos on the server. A tap opens the player; a long press starts
 * selection, in which taps toggle and Delete removes the selection after a confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(onPlayerClick: (String, String) -> Unit, onLogout: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    val dimensions = LocalOneUIDimensions.current
    // Starting as true makes the first frame show the spinner rather than the "No videos" screen,
    // because the list is still empty before the first load runs.
    val isLoading = remember { mutableStateOf(true) }
    val videos = remember { mutableStateOf<List<VideoFile>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Shared by every refresh path; refreshVideos resets it to 0 at each start and reads null as
    // 0, so it counts only the failures of the current load.
    val retryCount = remember { AtomicReference<Int?>(0) }
    // Holds video paths, which are the same values deleteSelectedVideos sends to the server one by
    // one.
    val selectedVideos = remember { mutableStateOf<Set<String>>(emptySet()) }
    val isSelectionMode = remember { mutableStateOf(false) }
    // While true, the dialog ignores dismiss requests, so it cannot be closed halfway through a
    // delete.
    val isDeleting = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // The Unit key runs this once per entry into composition; leaving the screen cancels it.
    LaunchedEffect(Unit) { refreshVideos(retryCount, MAX_RETRIES, isLoading, videos, error) }
    // Back leaves selection mode before it leaves the screen.
    BackHandler(enabled = isSelectionMode.value) {
        isSelectionMode.value = false
        selectedVideos.value = emptySet()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isSelectionMode.value) "${selectedVideos.value.size} selected" else "Library") },
                actions = {
                    LibraryTopBarActions(context, onLogout, scope, retryCount, MAX_RETRIES, isLoading, videos, error)(this)
                },
                windowInsets = WindowInsets(0),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = Color.White
                )
            )
        },
        floatingActionButton = {
            if (isSelectionMode.value) {
                // The button only opens the confirmation dialog; nothing is deleted until the
                // dialog confirms.
                ExtendedFloatingActionButton(
                    onClick = { showDeleteDialog.value = true },
                    icon = { Icon(Icons.Default.Delete, contentDescription = null) },
                    text = { Text("Delete (${selectedVideos.value.size})") },
                    containerColor = MaterialTheme.colorScheme.errorContainer
                )
            }
        },
        // The app's outer Scaffold already keeps the content clear of the system bars.
        contentWindowInsets = WindowInsets(0)
    ) { padding ->
        LibraryContent(
            dimensions, onPlayerClick, haptics, isLoading, videos, error, scope, retryCount, MAX_RETRIES,
            selectedVideos, isSelectionMode
        )(padding)
    }

    if (showDeleteDialog.value) {
        Dialog(onDismissRequest = { if (!isDeleting.value) showDeleteDialog.value = false }) {
            Surface(shape = OneUIDefaults.DialogShape, color = MaterialTheme.colorScheme.surface) {
                DeleteDialogContent(
                    selectedVideos, isDeleting, showDeleteDialog, scope, isSelectionMode, retryCount, MAX_RETRIES,
                    isLoading, videos, error,
                    deleteDialogIcon = {
                        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.padding(8.dp))
                    },
                    cancelButtonLabel = { Text("Cancel") },
                    deleteButtonLabel = { deleting -> DeleteButtonLabel(deleting)(this) },
                    deleteSelectedVideos = { deleting, selected, selectionMode, retries, maxRetries, loading, list, failure, dialog ->
                        DeleteSelectedVideosCoroutine(
                            deleting, selected, selectionMode, retries, maxRetries, loading, list, failure, dialog
                        )(scope)
                    }
                )()
            }
        }
    }
}

/**
 * Loads the user's videos. A connection failure is tried again up to [maxRetries] times, a second
 * longer each time; an answer from the server is not, so its status shows at once.
 */
suspend fun refreshVideos(
    retryCount: AtomicReference<Int?>,
    maxRetries: Int,
    isLoading: MutableState<Boolean>,
    videos: MutableState<List<VideoFile>>,
    error: MutableState<String?>
) {
    // Clearing the old error and the counter first lets a retry start from a clean state; the
    // spinner still appears only if the list is empty.
    isLoading.value = true
    error.value = null
    retryCount.set(0)
    while (true) {
        try {
            val response = ApiClient.service.getVideos()
            val body = response.body()
            // A non-success status or a missing body sets the error and leaves videos at their
            // previous value.
            if (response.isSuccessful && body != null) {
                videos.value = body.videos
            } else {
                error.value = "Server error: ${response.code()}"
            }
            // Any answer from the server ends the loop, so only thrown exceptions lead to another
            // attempt.
            break
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that leaving the screen ends the loop instead of being
            // counted as a failed attempt.
            throw e
        } catch (e: Exception) {
            // A null counter counts as 0, so the first failure becomes attempt 1.
            val attempt = (retryCount.get() ?: 0) + 1
            retryCount.set(attempt)
            if (attempt >= maxRetries) {
                error.value = "Connection failed: ${e.message}"
                break
            }
            // The wait grows linearly with the attempt number: 1000 ms after attempt 1 and 2000 ms
            // after attempt 2.
            delay(1000L * attempt)
        }
    }
    // Reached after a success, an error status, or the last allowed failure.
    isLoading.value = false
}

/**
 * Deletes each selected video on the server, leaves selection mode and loads the list again, so
 * that a video the server kept shows again.
 */
suspend fun deleteSelectedVideos(
    isDeleting: MutableState<Boolean>,
    selectedVideos: MutableState<Set<String>>,
    isSelectionMode: MutableState<Boolean>,
    retryCount: AtomicReference<Int?>,
    maxRetries: Int,
    isLoading: MutableState<Boolean>,
    videos: MutableState<List<VideoFile>>,
    error: MutableState<String?>
) {
    isDeleting.value = true
    try {
        // Deletes run one after another. The first exception stops the loop and skips the
        // remaining paths, and the response of each delete is not checked here.
        for (path in selectedVideos.value) {
            ApiClient.service.deleteVideo(DeleteVideoRequest(path))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The refresh below shows what is left
    }
    // The selection is cleared even after a failure; the reload that follows shows which videos
    // remain.
    selectedVideos.value = emptySet()
    isSelectionMode.value = false
    refreshVideos(retryCount, maxRetries, isLoading, videos, error)
    // isDeleting stays true through the reload, so the dialog stays open and cannot be dismissed
    // until the list has been fetched again.
    isDeleting.value = false
}

/** One video: name, size and the saved position as a bar; a check mark when selected. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VideoListItem(
    video: VideoFile,
    isSelected: Boolean,
    isSelectionMode: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    Card(
        colors = if (isSelected) {
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        } else {
            oneUICardColors()
        },
        modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick)
    ) {
        Row(
            modifier = Modifier.padding(OneUIDefaults.CardPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The check mark needs both flags, so outside selection mode every row shows the play
            // icon.
            Icon(
                imageVector = if (isSelectionMode && isSelected) Icons.Default.CheckCircle else Icons.Default.PlayArrow,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            // weight(1f) gives the text column all the width left after the icon, so long names
            // wrap to two lines and then end with an ellipsis.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(video.name, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(
                    formatSize(video.size),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Both values must be positive, so the division below never divides by zero and
                // unplayed videos show no bar. A position beyond the duration is clamped: 90000 of
                // 60000 gives 1.5, which shows as 1.
                if (video.durationMs > 0 && video.positionMs > 0) {
                    LinearProgressIndicator(
                        progress = { (video.positionMs.toFloat() / video.durationMs).coerceIn(0f, 1f) },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
