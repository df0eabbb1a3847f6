/*
 * Renders one row of a lazy list of downloadable items. It reads the item at the given index,
 * works out whether that item's files are loading, and hands the item and four click actions to
 * DownloadableItemCard. Each action object is cached in the composer's remembered slots and
 * rebuilt only when its inputs change, so recomposition passes stable instances. The shared state
 * holders are read here only for the selection flag; the actions receive them to update the list,
 * error and loading state later.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import kotlin.jvm.internal.Lambda

/**
 * Item content of the downloads list: renders one [DownloadableItem] as a card with its actions.
 */
class DownloadsItemsContent(private val items: List<DownloadableItem>, private val startFileSelection: Function1<TorrentItem, Job>, private val scope: CoroutineScope, private val isLoadingFilesState: MutableState<Boolean>, private val selectedTorrentForFilesState: MutableState<TorrentItem?>, private val itemsState: MutableState<List<DownloadableItem>>, private val errorState: MutableState<String?>, private val isLoadingState: MutableState<Boolean>, private val showResumeWarningState: MutableState<Boolean>) :
    Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Adds change flags for the item scope and the index when the caller did not provide them
        var dirty: Int = changed
        // Bits 0x6 hold the item scope's flag; when the caller left them at zero, 4 records a
        // change and 2 records no change.
        if (changed and 0x6 == 0) {
            dirty = dirty or if (composer.changed(itemScope)) 4 else 2
        }
        // The index uses the same scheme in bits 0x30: 32 when it changed, 16 when it did not.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the masked flags equal exactly 0x92 and the composer is skipping; with
        // changed 0 and nothing changed, dirty is 0x12, which masks to 0x12, so the body still
        // runs.
        if (dirty and 0x93 != 0x92 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            val item: DownloadableItem = items[index]
            composer.startReplaceGroup(-697619688)
            // True only while files are loading and the selected torrent has this item's id; while
            // nothing is loading it is false whatever is selected.
            val isSelected: Boolean =
                if (isLoadingFilesState.value) selectedTorrentForFilesState.value?.id == item.id else false
            composer.startReplaceGroup(-22500300)
            // Rebuilds the select action only when the item instance or the selection function
            // changes, or on the first pass when the slot still holds Composer.Empty; otherwise
            // the cached instance is reused.
            val selectChanged: Boolean = composer.changedInstance(item) or composer.changed(
                startFileSelection
            )
            var remembered: Any? = composer.rememberedValue()
            if (selectChanged || remembered === Composer.Empty) {
                remembered = SelectFilesAction(item, startFileSelection)
                composer.updateRememberedValue(remembered)
            }
            val onSelect: () -> Unit =
                remembered as () -> Unit
            composer.endReplaceGroup()
            // Each remember sits in its own replace group with a fixed key, so rememberedValue
            // always reads the slot of the same action; reordering these groups would hand one
            // action's cached object to another.
            composer.startReplaceGroup(-22491864)
            val startChanged: Boolean = composer.changedInstance(scope) or composer.changedInstance(
                item
            )
            remembered = composer.rememberedValue()
            if (startChanged || remembered === Composer.Empty) {
                // Passed as onStart; keyed only on scope and item, so the state holders it
                // captures are not compared.
                remembered = ItemAction2(
                    scope,
                    item,
                    itemsState,
                    errorState,
                    isLoadingState
                )
                composer.updateRememberedValue(remembered)
            }
            val onAction: () -> Unit =
                remembered as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-22465739)
            val stopChanged: Boolean = composer.changedInstance(scope) or composer.changedInstance(
                item
            )
            remembered = composer.rememberedValue()
            if (stopChanged || remembered === Composer.Empty) {
                // Passed as onStop and cached under the same scope-and-item check.
                remembered = ItemAction3(
                    scope,
                    item,
                    itemsState,
                    errorState,
                    isLoadingState
                )
                composer.updateRememberedValue(remembered)
            }
            val onAction2: () -> Unit =
                remembered as () -> Unit
            composer.endReplaceGroup()
            composer.startReplaceGroup(-22431971)
            val resumeChanged: Boolean = composer.changedInstance(scope) or composer.changedInstance(
                item
            )
            remembered = composer.rememberedValue()
            if (resumeChanged || remembered === Composer.Empty) {
                // Passed as onResume; unlike the other two actions it also receives the
                // resume-warning state.
                remembered = ItemAction4(
                    scope,
                    item,
                    itemsState,
                    errorState,
                    isLoadingState,
                    showResumeWarningState
                )
                composer.updateRememberedValue(remembered)
            }
            val onAction3: () -> Unit =
                remembered as () -> Unit
            composer.endReplaceGroup()
            // Passing zero change flags leaves the card to compare its own arguments.
            DownloadableItemCard(
                item = item,
                isLoadingFiles = isSelected,
                onSelectFiles = onSelect,
                onStart = onAction,
                onStop = onAction2,
                onResume = onAction3,
                composer = composer,
                changed = 0,
                changed1 = 0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
