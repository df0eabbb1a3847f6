/*
 * Defines each navigation destination as a route pattern; Downloads and Player also build concrete
 * routes to navigate with.
 */
package com.dorvaro.ui.navigation

sealed class Screen(val route: String) {
    object Login : Screen("login")

    object Library : Screen("library")

    object Browser : Screen("browser")

    object Downloads : Screen("downloads?autoSelectTorrentId={autoSelectTorrentId}") {
        /**
         * A null id gives plain "downloads", so the query argument is left out and DownloadsScreen
         * receives null.
         */
        fun createRoute(id: String? = null) =
            if (id != null) "downloads?autoSelectTorrentId=$id" else "downloads"
    }
    object Admin : Screen("admin")

    object Player : Screen("player/{videoPath}/{videoName}") {
        /**
         * Both values are percent-encoded so that slashes in a path stay inside one segment; for
         * example "/movies/a b.mp4" becomes "%2Fmovies%2Fa%20b.mp4".
         */
        fun createRoute(videoPath: String, videoName: String): String {
            val encodedPath =
                    java.net.URLEncoder.encode(videoPath, java.nio.charset.StandardCharsets.UTF_8.toString()).replace("+", "%20")
            val encodedName =
                    java.net.URLEncoder.encode(videoName, java.nio.charset.StandardCharsets.UTF_8.toString()).replace("+", "%20")
            return "player/$encodedPath/$encodedName"
        }
    }
}
