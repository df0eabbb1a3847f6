/*
 * Looks up one user by index in a lazy list row and hands UserCard zero-argument lambdas that call
 * the list-level callbacks with that user.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorvaro.model.AdminUser

// Renders one row of the users list; each callback is remembered per callback and user.
@Composable
internal fun LazyItemScope.UserCardItem(
    index: Int,
    items: List<AdminUser>,
    onEditPassword: (AdminUser) -> Unit,
    onDeleteUser: (AdminUser) -> Unit,
    onViewActivity: (AdminUser) -> Unit
) {
    // index must lie within items, or this lookup throws.
    val item = items[index]
    // Each lambda keeps the same instance across recompositions until its callback or user
    // changes.
    UserCard(
        user = item,
        onEditPassword = remember(onEditPassword, item) { { onEditPassword(item) } },
        onDeleteUser = remember(onDeleteUser, item) { { onDeleteUser(item) } },
        onViewActivity = remember(onViewActivity, item) { { onViewActivity(item) } }
    )
}
