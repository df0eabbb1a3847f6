package com.dorvaro.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dorvaro.ui.screens.LoginScreen
import com.dorvaro.ui.theme.KuzgunTheme

@Composable
fun AppNavigation() {
    KuzgunTheme {
        val navController = rememberNavController()
        NavHost(navController = navController, startDestination = Screen.Login.route) {
            composable(Screen.Login.route) {
                LoginScreen(onLoginSuccess = { isAdmin ->
                    navController.navigate(if (isAdmin) Screen.Admin.route else Screen.Library.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                })
            }
        }
    }
}
