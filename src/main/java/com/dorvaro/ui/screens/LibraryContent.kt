/*
 * Renders the library screen body by picking one of four views (spinner, error panel, empty
 * message or video list) from state holders that the caller creates and shares. The spinner and
 * error panel appear only while the video list is empty, so videos already loaded stay on screen
 * during a reload or after a failed one. The retry button passes the retry counter and the
 * loading, videos and error holders to a RefreshVideosCoroutine launched in the caller's scope.
 * The list rows get the selection set and the selection-mode flag, so selection is shared across
 * all rows.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import com.dorvaro.model.VideoFile
import com.dorvaro.ui.components.OneUIDefaults
import com.dorvaro.ui.theme.OneUIDimensions
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LibraryContent(
    private val dimensions: OneUIDimensions,
    private val onVideoSelected: (String, String) -> Unit,
    private val haptics: HapticFeedback,
    private val isLoadingState: MutableState<Boolean>,
    private val videosState: MutableState<List<VideoFile>>,
    private val errorState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val retryCount: AtomicReference<Int?>,
    private val maxRetries: Int,
    private val selectedVideosState: MutableState<Set<String>>,
    private val isSelectionModeState: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Reading the state values inside this composable makes Compose run it again when they change.
     * The branches are checked in order, so with an empty list a true loading flag wins over an
     * error message. With a non-empty list the list always shows, even while loading is true or an
     * error is set.
     */
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The caller's padding wraps every branch, so the centered views are centered inside that
        // padded area.
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                // Loading state
                isLoadingState.value && videosState.value.isEmpty() -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
                
                // Error state
                errorState.value != null && videosState.value.isEmpty() -> {
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(dimensions.paddingLarge.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            imageVector = Icons.Default.CloudOff,
                            contentDescription = null,
                            modifier = Modifier.size(dimensions.iconSizeXLarge.dp),
                            tint = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.height(dimensions.paddingMedium.dp))
                        // The non-null assertion relies on the branch condition above having just
                        // found a non-null message.
                        Text(
                            text = errorState.value!!,
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.error
                        )
                        Spacer(Modifier.height(dimensions.paddingLarge.dp))
                        // Each tap builds a new RefreshVideosCoroutine and launches it in scope.
                        // The maxRetries limit is not checked here; it is passed to the coroutine
                        // with the counter.
                        FilledTonalButton(
                            onClick = { 
                                scope.launch(
                                    block = RefreshVideosCoroutine(
                                        retryCount,
                                        maxRetries,
                                        isLoadingState,
                                        videosState,
                                        errorState
                                    )
                                )
                            },
                            shape = OneUIDefaults.ButtonShape
                        ) {
                            Text("Retry")
                        }
                    }
                }
                
                // Empty state
                videosState.value.isEmpty() -> {
                    // Reached only when the list is empty, loading is false and there is no error
                    // message.
                    Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(dimensions.paddingLarge.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Alpha 0.5 dims the placeholder icon more than the hint text below it,
                        // which uses 0.7.
                        Icon(
                            imageVector = Icons.Default.VideoLibrary,
                            contentDescription = null,
                            modifier = Modifier.size(dimensions.iconSizeXLarge.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(dimensions.paddingMedium.dp))
                        Text(
                            text = "No videos",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "Download videos from Browser",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        )
                    }
                }
                
                // Video list
                else -> {
                    // The horizontal content padding insets every row, and spacedBy puts
                    // paddingSmall between rows, including the trailing spacer item.
                    LazyColumn(
                        contentPadding = PaddingValues(
                            horizontal = dimensions.paddingLarge.dp,
                            vertical = dimensions.paddingMedium.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(dimensions.paddingSmall.dp)
                    ) {
                        // The list is read once into a local so that count, key, contentType and
                        // the item content all see the same list in this composition. For each
                        // index, itemContent builds a new VideoItemContent with that list and
                        // invokes it with the LazyItemScope and the index.
                        val list = videosState.value
                        // Each video is keyed by its path. Selection state is passed to each row
                        // so long-press and tap can switch between opening a video and toggling it
                        // in the selected set.
                        items(
                            count = list.size,
                            key = VideoItemsKey({ it.path }, list),
                            contentType = VideoItemsContentType(VideoItemsNullContentType, list),
                            itemContent = { index ->
                                VideoItemContent(
                                    list,
                                    onVideoSelected,
                                    haptics,
                                    selectedVideosState,
                                    isSelectionModeState
                                )(this, index)
                            }
                        )
                        
                        // Bottom spacing
                        item {
                            // The last row can scroll 80 dp above the bottom edge of the list.
                            Spacer(Modifier.height(80.dp))
                        }
                    }
                }
            }
        }
    }
}
