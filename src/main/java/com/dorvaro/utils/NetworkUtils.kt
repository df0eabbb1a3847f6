package com.dorvaro.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when there is a default network; Android makes only a network with internet access the default. */
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return cm.getNetworkCapabilities(cm.activeNetwork) != null
    }
}
