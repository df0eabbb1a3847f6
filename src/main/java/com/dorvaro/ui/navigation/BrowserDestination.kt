/*
 * Renders BrowserScreen as the browser route's content and turns its download callback into
 * navigation to a downloads route built from the chosen source, which may be null.
 */
package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.BrowserScreen

internal class BrowserDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        BrowserScreen(
            onDownloadClick = { source: String? ->
                navController.navigate(Screen.Downloads.createRoute(source)) {
                    // The browser entry is popped too, so back from downloads skips it.
                    popUpTo(Screen.Browser.route) { inclusive = true }
                    // A downloads entry already on top is reused rather than stacked again.
                    launchSingleTop = true
                }
            }
        )
    }
}
