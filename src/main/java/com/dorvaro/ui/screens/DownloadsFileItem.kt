/*
 * Builds the row content for a lazy list of torrent files, where each row shows a checkbox, the
 * file's last path segment and its size. Checking or unchecking the box toggles that row's index
 * in a shared selection set. The returned lambda reads both states at the given index, so the
 * index must lie within the current file list. Selection is kept by position, not by file
 * identity.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorvaro.model.TorrentFile

/**
 * Returns a lambda instead of being a composable itself, so it can be passed straight as
 * itemContent to items(count, ...).
 */
internal fun DownloadsFileItem(
    torrentFiles: MutableState<List<TorrentFile>>,
    selectedFileIndices: MutableState<Set<Int>>,
): @Composable LazyItemScope.(Int) -> Unit = { index: Int ->
    val file = torrentFiles.value[index]
    val isSelected = selectedFileIndices.value.contains(index)
    val background = if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surfaceContainerHigh
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each toggle writes a new set, and adding a present index or removing an absent one
        // changes nothing; for example, {0, 2} with 1 checked gives {0, 1, 2}, then unchecking 2
        // gives {0, 1}.
        Checkbox(
            checked = isSelected,
            onCheckedChange = { checked ->
                selectedFileIndices.value = if (checked) selectedFileIndices.value + index else selectedFileIndices.value - index
            },
            modifier = Modifier.size(40.dp),
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Only the text after the final slash is shown, so "dir/sub/a.mkv" displays as
            // "a.mkv", and a name without a slash is shown whole.
            Text(
                text = file.name.substringAfterLast("/"),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = formatSize(file.size),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
