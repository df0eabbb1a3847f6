/*
 * Captures a user id, password and activity so the login can be started later as a plain
 * no-argument function.
 */
package com.dorvaro.activities

import com.dorvaro.utils.GoldAuthManager

/** Runs GoldAuthManager.login for the given credentials */
internal class LoginGoldAction(
    private val userId: String,
    private val password: String,
    private val activity: LoginActivity
) : () -> Unit {
    override fun invoke() {
        // A new callback bound to the same activity is built on every call.
        GoldAuthManager.login(userId, password, LoginGoldCallback(activity))
    }
}
