/*
 * Wraps a list of user activities with a separate count field.
 */
package com.dorvaro.model

data class AdminActivitiesResponse(
    val activities: List<UserActivity>,
    val count: Int
)
