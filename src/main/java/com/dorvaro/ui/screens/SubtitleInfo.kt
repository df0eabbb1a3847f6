/*
 * Pairs a subtitle source URI with the name shown for it.
 */
package com.dorvaro.ui.screens

import android.net.Uri

data class SubtitleInfo(
    val uri: Uri,
    val name: String
)
