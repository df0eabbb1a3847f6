package com.dorvaro

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.dorvaro.utils.PreferencesManager

/**
 * Applies the saved theme mode when the process starts; SettingsActivity calls applyTheme when
 * the user picks another one.
 */
class StreamApplication : Application() {

    companion object {
        fun applyTheme(mode: Int) {
            AppCompatDelegate.setDefaultNightMode(
                when (mode) {
                    PreferencesManager.THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                    PreferencesManager.THEME_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    else -> AppCompatDelegate.MODE_NIGHT_YES
                }
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        applyTheme(PreferencesManager.getInstance(this).themeMode)
    }
}
