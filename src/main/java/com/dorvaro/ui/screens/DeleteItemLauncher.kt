/*
 * Packages a delete request as a () -> Unit callback bound to one item and its screen state.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteItemLauncher(
    private val scope: CoroutineScope,
    private val item: DownloadableItem,
    private val items: MutableState<List<DownloadableItem>>,
    private val error: MutableState<String?>,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each call launches a new, untracked coroutine, so repeated calls run concurrently.
        scope.launch {
            deleteItemCoroutine(item, items, error, isLoading)
        }
    }
}
