/*
 * Wraps a callback and one user into a no-argument handler that passes that user on each call.
 */
package com.dorvaro.ui.screens

import com.dorvaro.model.AdminUser

internal class EditPasswordClick(
    private val onEditPassword: (AdminUser) -> Unit,
    private val user: AdminUser,
) : () -> Unit {
    override operator fun invoke() {
        onEditPassword(user)
    }
}
