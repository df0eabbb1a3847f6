/*
 * Success listener for the password update that shows a "Password updated!" toast on the settings
 * screen.
 */
package com.dorvaro.activities

import com.dorvaro.utils.showToast

internal class PasswordUpdatedHandler(private val activity: SettingsActivity) : (Void?) -> Unit {
    override fun invoke(it: Void?): Unit =
        activity.showToast("Password updated!")
}
