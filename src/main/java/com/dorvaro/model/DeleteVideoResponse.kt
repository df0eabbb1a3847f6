/*
 * Pairs a message string with a path, as a plain value holder.
 */
package com.dorvaro.model

data class DeleteVideoResponse(val message: String, val path: String)
