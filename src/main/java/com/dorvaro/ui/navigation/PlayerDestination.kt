package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.PlayerScreen

internal class PlayerDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Navigation has already decoded the route arguments once; they are handed on as they are.
        val bundle = backStackEntry.arguments
        // A missing bundle or argument becomes an empty string, so the player always gets a
        // non-null path.
        val videoPath = bundle?.getString("videoPath") ?: ""
        // Missing name also becomes empty.
        val videoName = bundle?.getString("videoName") ?: ""

        PlayerScreen(
            videoPath = videoPath,
            videoName = videoName,
            onBackClick = {
                navController.popBackStack()
            }
        )
    }
}
