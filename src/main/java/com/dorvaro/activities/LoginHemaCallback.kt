/*
 * Adapts a four-argument login result into a handleAuthResponse call on the given LoginActivity,
 * tagged "hema".
 */
package com.dorvaro.activities

import com.dorvaro.utils.HemaUser

/** Callback for HemaAuthManager.login that forwards the outcome to handleAuthResponse */
internal class LoginHemaCallback(
    private val activity: LoginActivity
) : (Boolean, HemaUser?, Set<String>, String) -> Unit {
    /**
     * Arguments pass through unchanged; only the fixed tag is added.
     */
    override fun invoke(success: Boolean, user: HemaUser?, allowed: Set<String>, error: String) {
        activity.handleAuthResponse(success, user, allowed, error, "hema")
    }
}
