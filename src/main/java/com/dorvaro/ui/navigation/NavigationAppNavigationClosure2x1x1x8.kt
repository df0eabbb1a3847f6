package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.PlayerScreen

internal class NavigationAppNavigationClosure2x1x1x8(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Navigation has already decoded the route arguments once; they are handed on as they are.
        val bundle = backStackEntry.arguments
        // A missing bundle or argument becomes an empty string, so the player always gets a
        // non-null path.
        val string = bundle?.getString("videoPath") ?: ""
        val decodedPath = string
        // Missing name also becomes empty.
        val string2 = bundle?.getString("videoName") ?: ""
        val decodedName = string2

        PlayerScreen(
            videoPath = decodedPath,
            videoName = decodedName,
            onBackClick = {
                navController.popBackStack()
            }
        )
    }
}
