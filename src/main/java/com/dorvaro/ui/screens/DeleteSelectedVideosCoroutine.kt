/*
 * Packages the delete routine as a suspending block that takes a CoroutineScope, so it can be
 * handed to a coroutine launcher. It holds shared Compose states, a retry counter and a retry
 * limit, and forwards all of these except the dialog flag to deleteSelectedVideos. It then hides
 * the dialog.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.VideoFile
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes the selected videos and then closes the dialog
 */
internal class DeleteSelectedVideosCoroutine(
    private val isDeleting: MutableState<Boolean>,
    private val selectedVideos: MutableState<Set<String>>,
    private val isSelectionMode: MutableState<Boolean>,
    private val retryCount: AtomicReference<Int?>,
    private val maxRetries: Int,
    private val isLoading: MutableState<Boolean>,
    private val videos: MutableState<List<VideoFile>>,
    private val error: MutableState<String?>,
    private val showDeleteDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    /**
     * The dialog flag is cleared only after deleteSelectedVideos returns. If that call throws, the
     * exception propagates and the dialog stays shown. The scope argument is not passed on.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Call the actual delete function
        deleteSelectedVideos(
            isDeleting,
            selectedVideos,
            isSelectionMode,
            retryCount,
            maxRetries,
            isLoading,
            videos,
            error
        )

        // Close the dialog
        showDeleteDialog.value = false
    }
}
