package com.dorvaro.model

/**
 * Asks the server to delete one video file by its path.
 */
data class DeleteVideoRequest(val path: String)
