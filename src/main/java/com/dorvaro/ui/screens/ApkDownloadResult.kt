/*
 * Outcome of an APK download: the saved file, a rate limit with its wait, a failure reason, or a
 * hash mismatch.
 */
package com.dorvaro.ui.screens

import java.io.File

sealed class ApkDownloadResult {
    data class Success(val file: File) : ApkDownloadResult()
    data class RateLimited(val retryAfterSeconds: Long, val serverMessage: String?) : ApkDownloadResult()
    data class Failed(val reason: String) : ApkDownloadResult()
    object HashMismatch : ApkDownloadResult()
}
