/*
 * Draws the add button's inner content from the adding flag: an 18 dp spinner in the theme's
 * onPrimary colour while a request runs, otherwise an Add label.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the add button: a progress indicator while adding, otherwise the "Add" label.
 */
internal class DownloadsAddButtonContent(private val isAddingState: MutableState<Boolean>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // Skips only when the masked flags equal 16 and the composer is skipping; for example,
        // changed 0x10 skips, while 0x11 or 0 draws again.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1643264208,
                    changed,
                    -1,
                    "com.dorvaro.ui.screens.DownloadsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DownloadsScreen.kt:500)"
                )
            }
            // Reading the state during composition ties this content to it, so a change of the
            // flag redraws the button.
            if (isAddingState.value) {
                // The two branches use different group keys, so switching between spinner and
                // label drops the other branch's slots instead of reusing them.
                composer.startReplaceGroup(-687935506)
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-687609665)
                Text(
                    "Add",
                    style = MaterialTheme.typography.labelLarge
                )
                composer.endReplaceGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
