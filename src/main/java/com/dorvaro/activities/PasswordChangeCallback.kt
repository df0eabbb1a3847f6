package com.dorvaro.activities

import com.google.firebase.auth.FirebaseUser
import com.dorvaro.utils.showToast

private class PasswordChangeCallback(
    private val user: FirebaseUser,
    private val newPass: String,
    private val activity: ProfileActivity
) : (Void?) -> Unit {
    /**
     * Runs as a success listener, so the password change is attempted only after that step
     * succeeds.
     */
    override fun invoke(it: Void?) {
        user.updatePassword(newPass)
            .addOnSuccessListener(PasswordUpdatedHandler(activity))
            .addOnFailureListener { activity.showToast("Failed: ${it.message}") }
    }
}
