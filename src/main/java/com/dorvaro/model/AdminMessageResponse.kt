package com.dorvaro.model

/**
 * Plain reply of the admin user actions.
 */
data class AdminMessageResponse(val message: String)
