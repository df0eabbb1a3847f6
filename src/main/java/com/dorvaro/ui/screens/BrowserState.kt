package com.dorvaro.ui.screens

/**
 * Singleton-like holder to persist browser state across navigation events.
 */
object BrowserState {
    /**
     * Starts null and keeps its value until overwritten; nothing here clears it.
     */
    var lastVisitedUrl: String? = null
    var webViewState: android.os.Bundle? = null
}
