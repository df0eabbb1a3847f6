/*
 * Describes one bottom navigation entry: its route, title, and separate icons for selected and
 * unselected states.
 */
package com.dorvaro.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val route: String,
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector
)
