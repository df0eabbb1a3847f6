/*
 * Builds the app's root UI: a themed Scaffold whose NavHost starts at Login and maps each route to
 * its screen, with a bottom bar for the three top-level tabs. The bar and every destination share
 * one NavHostController. Its current entry, observed as state, decides whether the bar shows and
 * which item is selected. Login forwards to Admin or Library and removes itself from the stack,
 * and tab taps pop back to Library so tabs never pile up.
 */
package com.dorvaro.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dorvaro.ui.screens.AppUpdateCheck
import com.dorvaro.ui.screens.LoginScreen
import com.dorvaro.ui.theme.KuzgunTheme

/**
 * The order of this list is the order of the items in the bar.
 */
private val bottomNavItems = listOf(
    BottomNavItem(Screen.Library.route, "Library", Icons.Filled.VideoLibrary, Icons.Outlined.VideoLibrary),
    BottomNavItem(Screen.Browser.route, "Browser", Icons.Filled.Public, Icons.Outlined.Public),
    BottomNavItem(Screen.Downloads.createRoute(), "Downloads", Icons.Filled.CloudDownload, Icons.Outlined.CloudDownload)
)

@Composable
fun AppNavigation() {
    KuzgunTheme {
        val navController = rememberNavController()
        val backStackEntry by navController.currentBackStackEntryAsState()
        // The Downloads pattern carries its query, so routes are compared without it.
        val currentRoute = backStackEntry?.destination?.route?.substringBefore("?")
        // The bar appears only when the current route matches one of the items, so screens outside
        // the three tabs get no bar.
        Scaffold(
            bottomBar = {
                if (bottomNavItems.any { it.route == currentRoute }) {
                    NavigationBar {
                        bottomNavItems.forEach { item ->
                            val selected = item.route == currentRoute
                            NavigationBarItem(
                                selected = selected,
                                onClick = {
                                    navController.navigate(item.route) {
                                        // Popping to Library, which is kept because the pop is not
                                        // inclusive, clears anything opened above it. Switching
                                        // tabs therefore never builds a chain of tabs, and back
                                        // from Browser or Downloads returns to Library.
                                        popUpTo(Screen.Library.route)
                                        // Tapping the tab that is already on top reuses that entry
                                        // instead of pushing a copy.
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = null) },
                                label = { Text(item.title) }
                            )
                        }
                    }
                }
            }
        ) { padding ->
            NavHost(navController = navController, startDestination = Screen.Login.route, modifier = Modifier.padding(padding)) {
                composable(Screen.Login.route) {
                    // isAdmin picks the first screen after login. Login is removed inclusively, so
                    // back does not return to the form.
                    LoginScreen(onLoginSuccess = { isAdmin ->
                        navController.navigate(if (isAdmin) Screen.Admin.route else Screen.Library.route) {
                            popUpTo(Screen.Login.route) { inclusive = true }
                        }
                    })
                }
                // Each destination object is created during composition and invoked at once with
                // the composable's AnimatedContentScope and the entry.
                composable(Screen.Library.route) { entry -> LibraryDestination(navController)(this, entry) }
                composable(Screen.Browser.route) { entry -> BrowserDestination(navController)(this, entry) }
                // The argument is nullable with a null default, so the plain Downloads route from
                // the bottom bar resolves and DownloadsScreen gets null.
                composable(
                    Screen.Downloads.route,
                    arguments = listOf(navArgument("autoSelectTorrentId") { type = NavType.StringType; nullable = true; defaultValue = null }),
                    content = DownloadsDestination.content
                )
                composable(Screen.Player.route) { entry -> PlayerDestination(navController)(this, entry) }
                composable(Screen.Admin.route) { entry -> AdminDestination(navController)(this, entry) }
            }
        }
        // Composed after the Scaffold, inside the theme, and given the same controller as the
        // screens.
        AppUpdateCheck(navController)
    }
}
