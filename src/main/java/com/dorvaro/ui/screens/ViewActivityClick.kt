/*
 * Holds a callback and a user, and each invoke calls the callback with that same user.
 */
package com.dorvaro.ui.screens

import com.dorvaro.model.AdminUser

internal class ViewActivityClick(
    private val onViewActivity: (AdminUser) -> Unit,
    private val user: AdminUser,
) : () -> Unit {
    override operator fun invoke() {
        onViewActivity(user)
    }
}
