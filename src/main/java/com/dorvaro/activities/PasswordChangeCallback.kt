/*
 * Success callback that asks Firebase to set the user's password to newPass. A successful update
 * shows a confirmation through PasswordUpdatedHandler, and a failure shows a toast with the
 * exception's message.
 */
package com.dorvaro.activities

import com.google.firebase.auth.FirebaseUser
import com.dorvaro.utils.showToast

internal class PasswordChangeCallback(
    private val user: FirebaseUser,
    private val newPass: String,
    private val activity: SettingsActivity
) : (Void?) -> Unit {
    override fun invoke(it: Void?) {
        user.updatePassword(newPass)
            .addOnSuccessListener(PasswordUpdatedHandler(activity)::invoke)
            .addOnFailureListener { activity.showToast("Failed: ${it.message}") }
    }
}
