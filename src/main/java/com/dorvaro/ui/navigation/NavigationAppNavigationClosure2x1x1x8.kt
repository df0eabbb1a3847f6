package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.PlayerScreen
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

internal class NavigationAppNavigationClosure2x1x1x8(private val navController: NavHostController) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Route arguments are URL-decoded before being handed to the player.
        val bundle = backStackEntry.arguments
        // A missing bundle or argument becomes an empty string, so the player always gets a
        // non-null path.
        val string = bundle?.getString("videoPath") ?: ""
        // Decoding turns "+" into a space and throws IllegalArgumentException on a malformed "%"
        // sequence, so route arguments must be fully percent-encoded.
        val decodedPath = URLDecoder.decode(string, StandardCharsets.UTF_8.toString())
        // Missing name also becomes empty, decoded the same way as the path.
        val string2 = bundle?.getString("videoName") ?: ""
        val decodedName = URLDecoder.decode(string2, StandardCharsets.UTF_8.toString())

        PlayerScreen(
            videoPath = decodedPath,
            videoName = decodedName,
            onBackClick = {
                navController.popBackStack()
            }
        )
    }
}
