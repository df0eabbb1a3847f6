/*
 * Wraps subtitle parsing in a suspend block that passes the subtitle's uri and name to
 * parseSubtitleFile.
 */
package com.dorvaro.ui.screens

import android.content.Context
import kotlinx.coroutines.CoroutineScope

fun parseSubtitleCues(context: Context, subtitle: SubtitleInfo): suspend CoroutineScope.() -> List<SubtitleCue> = {
    parseSubtitleFile(context, subtitle.uri, subtitle.name)
}
