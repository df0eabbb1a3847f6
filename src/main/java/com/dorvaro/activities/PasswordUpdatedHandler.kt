package com.dorvaro.activities

import com.dorvaro.utils.showToast

/**
 * Success listener for updatePassword; its Void result carries nothing.
 */
private class PasswordUpdatedHandler(private val activity: ProfileActivity) : (Void?) -> Unit {
    override fun invoke(it: Void?): Unit =
        activity.showToast("Password updated!")
}
