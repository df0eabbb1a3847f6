/*
 * Binds one item, its screen states and the resume-warning flag into a () -> Unit callback that
 * resumes the item.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResumeItemLauncher(
    private val scope: CoroutineScope,
    private val item: DownloadableItem,
    private val items: MutableState<List<DownloadableItem>>,
    private val error: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val showResumeWarning: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call launches its own coroutine, so two quick calls send two resume requests.
        scope.launch {
            resumeItemCoroutine(item, items, error, isLoading, showResumeWarning)
        }
    }
}
