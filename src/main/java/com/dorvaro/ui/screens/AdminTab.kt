/*
 * Lists the admin screen's tabs in declaration order, each pairing a title with a composable
 * lambda that draws its icon.
 */
package com.dorvaro.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

enum class AdminTab(
    val title: String,
    val icon: @Composable () -> Unit,
) {
    USERS("Users", { Icon(Icons.Default.People, contentDescription = null) }),
    DOWNLOADS("Downloads", { Icon(Icons.Default.CloudDownload, contentDescription = null) }),
    ACTIVITIES("Activities", { Icon(Icons.Default.Timeline, contentDescription = null) }),
}
