/*
 * Renders LibraryScreen for the library route and maps its callbacks to navigation: playing pushes
 * a player route above the library, while logout goes to login.
 */
package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.LibraryScreen

internal class LibraryDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LibraryScreen(
            onPlayerClick = { videoPath: String, videoName: String ->
                navController.navigate(Screen.Player.createRoute(videoPath, videoName))
            },
            onLogout = {
                navController.navigate(Screen.Login.route) {
                    // Inclusive pop drops the library entry and all above it, so back from login
                    // cannot reopen it.
                    popUpTo(Screen.Library.route) { inclusive = true }
                }
            }
        )
    }
}
