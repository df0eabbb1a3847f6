/*
 * Holds a destination body that shows DownloadsScreen and passes it the autoSelectTorrentId
 * argument from the back stack entry, or null when that argument is absent.
 */
package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorvaro.ui.screens.DownloadsScreen

internal object DownloadsDestination {

    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        DownloadsScreen(autoSelectTorrentId = backStackEntry.arguments?.getString("autoSelectTorrentId"))
    }
}
