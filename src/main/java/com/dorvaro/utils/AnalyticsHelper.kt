package com.dorvaro.utils

import android.util.Log

/** App events; no analytics service is configured, so they go to the log. */
object AnalyticsHelper {
    private const val TAG = "Analytics"

    fun logAppOpen() = log("app_open")
    fun logLogin(method: String) = log("login method=$method")
    fun logScreenPlayer(title: String) = log("screen_view player title=$title")

    private fun log(event: String) { Log.i(TAG, event) }
}
