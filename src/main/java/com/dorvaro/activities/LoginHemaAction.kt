/*
 * Captures a user id, password and activity so the login can be started later as a plain
 * no-argument function.
 */
package com.dorvaro.activities

import com.dorvaro.utils.HemaAuthManager

/** Runs HemaAuthManager.login for the given credentials */
internal class LoginHemaAction(
    private val userId: String,
    private val password: String,
    private val activity: LoginActivity
) : () -> Unit {
    /**
     * A new callback bound to the same activity is built on every call.
     */
    override fun invoke() {
        HemaAuthManager.login(userId, password, LoginHemaCallback(activity))
    }
}
