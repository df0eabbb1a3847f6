/*
 * Binds one item and its screen states into a () -> Unit callback that pauses the item when
 * invoked.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PauseItemLauncher(
    private val scope: CoroutineScope,
    private val item: DownloadableItem,
    private val items: MutableState<List<DownloadableItem>>,
    private val error: MutableState<String?>,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Every invocation launches an independent coroutine; earlier jobs are neither awaited nor
        // cancelled.
        scope.launch {
            pauseItemCoroutine(item, items, error, isLoading)
        }
    }
}
