/*
 * Pairs a list of AdminUser records with a separate count value.
 */
package com.dorvaro.model

data class AdminUsersResponse(
    val users: List<AdminUser>,
    val count: Int
)
