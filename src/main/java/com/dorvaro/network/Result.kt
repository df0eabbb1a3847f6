/*
 * Load state carrying data, an error message, or loading.
 */
package com.dorvaro.network

sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error(val message: String) : Result<Nothing>()
    object Loading : Result<Nothing>()
}
