/*
 * Binds one user to a callback, giving a no-argument handler that calls it with that user.
 */
package com.dorvaro.ui.screens

import com.dorvaro.model.AdminUser

internal class DeleteUserClick(
    private val onDeleteUser: (AdminUser) -> Unit,
    private val user: AdminUser,
) : () -> Unit {
    override operator fun invoke() {
        onDeleteUser(user)
    }
}
