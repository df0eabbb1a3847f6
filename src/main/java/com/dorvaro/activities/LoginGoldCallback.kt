/*
 * Adapts a four-argument login result into a handleAuthResponse call on the given LoginActivity,
 * tagged "gold".
 */
package com.dorvaro.activities

import com.dorvaro.utils.GoldUser

/** Callback for GoldAuthManager.login that forwards the outcome to handleAuthResponse */
internal class LoginGoldCallback(
    private val activity: LoginActivity
) : (Boolean, GoldUser?, Set<String>, String) -> Unit {
    /**
     * Arguments pass through unchanged; only the fixed tag is added.
     */
    override fun invoke(success: Boolean, user: GoldUser?, allowed: Set<String>, error: String) {
        activity.handleAuthResponse(success, user, allowed, error, "gold")
    }
}
