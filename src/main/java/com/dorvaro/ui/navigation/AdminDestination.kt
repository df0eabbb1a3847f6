/*
 * Renders AdminScreen as the admin route's content and turns its logout callback into navigation
 * to the login route.
 */
package com.dorvaro.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorvaro.ui.screens.AdminScreen

internal class AdminDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AdminScreen(
            onLogout = {
                navController.navigate(Screen.Login.route) {
                    // Inclusive pop removes the admin entry itself, so pressing back on login
                    // cannot reopen it.
                    popUpTo(Screen.Admin.route) { inclusive = true }
                }
            }
        )
    }
}
