/*
 * Renders a confirmation dialog body for deleting the selected videos and starts the deletion when
 * the user confirms. The class implements a composable function type, so callers build it once
 * with their state holders and callbacks and then invoke it like any composable. The caller owns
 * every MutableState passed in. This class reads selectedVideos and isDeleting while drawing and
 * writes only showDeleteDialog, on cancel. On confirm it hands all the holders, unchanged, to the
 * suspend deleteSelectedVideos callback inside the supplied scope, so that callback can update
 * them.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorvaro.model.VideoFile
import com.dorvaro.ui.components.OneUIDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/**
 * Content of the delete confirmation dialog.
 */
internal class DeleteDialogContent(
    private val selectedVideos: MutableState<Set<String>>,
    private val isDeleting: MutableState<Boolean>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isSelectionMode: MutableState<Boolean>,
    private val retryCount: AtomicReference<Int?>,
    private val maxRetries: Int,
    private val isLoading: MutableState<Boolean>,
    private val videos: MutableState<List<VideoFile>>,
    private val error: MutableState<String?>,
    private val deleteDialogIcon: @Composable () -> Unit,
    private val cancelButtonLabel: @Composable RowScope.() -> Unit,
    private val deleteButtonLabel: @Composable RowScope.(isDeletingState: MutableState<Boolean>) -> Unit,
    private val deleteSelectedVideos: suspend (
        isDeleting: MutableState<Boolean>,
        selectedVideos: MutableState<Set<String>>,
        isSelectionMode: MutableState<Boolean>,
        retryCount: AtomicReference<Int?>,
        maxRetries: Int,
        isLoading: MutableState<Boolean>,
        videos: MutableState<List<VideoFile>>,
        error: MutableState<String?>,
        showDeleteDialog: MutableState<Boolean>,
    ) -> Unit,
) : @Composable () -> Unit {
    /**
     * Reading selectedVideos.value and isDeleting.value here, during composition, subscribes the
     * dialog to those states. A change to either recomposes the title count and the enabled state
     * of both buttons.
     */
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(OneUIDefaults.DialogPadding)) {
            // Header row: icon + title
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 40dp tile takes the errorContainer colour and the caller-supplied icon, so
                // the header signals a destructive action before any text is read.
                Surface(
                    modifier = Modifier.size(40.dp),
                    shape = RoundedCornerShape(OneUIDefaults.DialogIconCornerRadius),
                    color = MaterialTheme.colorScheme.errorContainer,
                ) {
                    deleteDialogIcon()
                }
                Spacer(Modifier.width(12.dp))
                // Weight 1f gives the title column whatever width is left after the 40dp tile and
                // the 12dp spacer, so long text wraps inside the row instead of pushing the tile
                // aside.
                Column(modifier = Modifier.weight(1f)) {
                    // The count comes from the current selection size, and only a size above one
                    // adds the plural suffix. For example, a size of 1 gives "Delete 1 video?" and
                    // a size of 3 gives "Delete 3 videos?".
                    Text(
                        text = "Delete ${selectedVideos.value.size} video${if (selectedVideos.value.size > 1) "s" else ""}?",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = "Cannot be undone",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // Description
            Text(
                text = "The video files will be permanently deleted from the server.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            Spacer(Modifier.height(20.dp))

            // Action buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel — outlined
                OutlinedButton(
                    onClick = { showDeleteDialog.value = false },
                    modifier = Modifier.weight(1f),
                    enabled = !isDeleting.value,
                    shape = OneUIDefaults.ButtonShape,
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurface,
                    ),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    // Cancel only sets showDeleteDialog to false and leaves selectedVideos and
                    // isSelectionMode as they were, so the selection survives dismissal. The
                    // button is disabled while isDeleting is true.
                    cancelButtonLabel()
                }

                // Delete — error-filled
                Button(
                    onClick = {
                        scope.launch {
                            // launch returns at once, so the click handler never waits for the
                            // deletion. Both buttons are enabled only while isDeleting.value is
                            // false. Blocking repeat taps and cancels therefore depends on that
                            // flag being true while this coroutine runs. retryCount and maxRetries
                            // are passed straight through, since this class never reads them.
                            deleteSelectedVideos(
                                isDeleting,
                                selectedVideos,
                                isSelectionMode,
                                retryCount,
                                maxRetries,
                                isLoading,
                                videos,
                                error,
                                showDeleteDialog
                            )
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isDeleting.value,
                    shape = OneUIDefaults.ButtonShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                    ),
                ) {
                    // The label receives the isDeleting holder itself rather than its current
                    // value, so the label can read the flag in its own composition and change what
                    // it shows while the deletion is running.
                    deleteButtonLabel(isDeleting)
                }
            }
        }
    }
}
