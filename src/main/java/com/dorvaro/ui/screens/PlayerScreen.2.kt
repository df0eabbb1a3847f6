package com.dorvaro.ui.screens

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader

private fun formatTime(ms: Long): String {
    val totalSeconds = ms / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
        "".format(hours, minutes, seconds)
    } else {
        "".format(minutes, seconds)
    }
}

/**
 * Formata o offset de sincronizacao de legendas.
 */
private fun formatSyncOffset(offsetMs: Long): String {
    val absMs = Math.abs(offsetMs)
    val sign = if (offsetMs >= 0) "" else ""
    val seconds = absMs / 1000.0
    return "$sign${"".format(seconds)}"
}

/**
 * Parseia um arquivo de legenda e retorna uma lista de [SubtitleCue].
 */
private fun parseSubtitleFile(context: Context, uri: Uri, fileName: String): List<SubtitleCue> {
    return when {
        fileName.endsWith("", ignoreCase = true) -> parseSrtFile(context, uri)
        fileName.endsWith("", ignoreCase = true) -> parseVttFile(context, uri)
        fileName.endsWith("", ignoreCase = true) || fileName.endsWith("", ignoreCase = true) -> parseAssFile(context, uri)
        else -> parseSrtFile(context, uri) // Default to SRT
    }
}

private fun parseSrtFile(context: Context, uri: Uri): List<SubtitleCue> {
    return try {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            parseSrtLines(reader.readLines())
        } ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

private fun parseSrtLines(lines: List<String>): List<SubtitleCue> {
    val cues = mutableListOf<SubtitleCue>()
    var i = 0
    while (i < lines.size) {
        // Pula linhas vazias ou numeros sequenciais
        while (i < lines.size && (lines[i].isBlank() || lines[i].trim().all { it.isDigit() })) {
            i++
        }
        if (i >= lines.size) break

        // Tenta parsear a linha de tempo
        val timeLine = lines[i]
        val match = Regex("").find(timeLine)
        if (match != null) {
            val (startH, startM, startS, startMs, endH, endM, endS, endMs) = match.destructured
            val startTimeMs = startH.toLong() * 3600000L + startM.toLong() * 60000L + startS.toLong() * 1000L + startMs.toLong()
            val endTimeMs = endH.toLong() * 3600000L + endM.toLong() * 60000L + endS.toLong() * 1000L + endMs.toLong()

            i++
            val textLines = mutableListOf<String>()
            while (i < lines.size && lines[i].isNotBlank()) {
                textLines.add(lines[i])
                i++
            }
            if (textLines.isNotEmpty()) {
                var text = textLines.joinToString("\n")
                text = text.replace(Regex(""), "").replace(Regex(""), "").trim()
                if (text.isNotEmpty()) {
                    cues.add(SubtitleCue(startTimeMs, endTimeMs, text))
                }
            }
        } else {
            i++
        }
    }
    return cues.sortedBy { it.startTimeMs }
}

private fun parseVttFile(context: Context, uri: Uri): List<SubtitleCue> {
    val cues = mutableListOf<SubtitleCue>()
    try {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val lines = reader.readLines()
            var i = 0
            while (i < lines.size && !lines[i].contains("")) {
                i++
            }
            while (i < lines.size) {
                val timeLine = lines[i]
                val match = Regex("").find(timeLine)
                if (match != null) {
                    val groups = match.groupValues
                    // Hora ausente ou invalida conta como zero
                    val startH = groups[1].trimEnd(*charArrayOf()).toLongOrNull() ?: 0L
                    val startM = groups[2].toLong()
                    val startS = groups[3].toLong()
                    val startMs = groups[4].toLong()
                    val endH = groups[5].trimEnd(*charArrayOf()).toLongOrNull() ?: 0L
                    val endM = groups[6].toLong()
                    val endS = groups[7].toLong()
                    val endMs = groups[8].toLong()
                    val startTimeMs = startH * 3600000L + startM * 60000L + startS * 1000L + startMs
                    val endTimeMs = endH * 3600000L + endM * 60000L + endS * 1000L + endMs

                    i++
                    val textLines = mutableListOf<String>()
                    while (i < lines.size && lines[i].isNotBlank() && !lines[i].contains("")) {
                        textLines.add(lines[i])
                        i++
                    }
                    if (textLines.isNotEmpty()) {
                        var text = textLines.joinToString("\n")
                        text = text.replace(Regex(""), "").trim()
                        if (text.isNotEmpty()) {
                            cues.add(SubtitleCue(startTimeMs, endTimeMs, text))
                        }
                    }
                } else {
                    i++
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return cues.sortedBy { it.startTimeMs }
}

private fun parseAssFile(context: Context, uri: Uri): List<SubtitleCue> {
    val cues = mutableListOf<SubtitleCue>()
    try {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val lines = reader.readLines()
            for (line in lines) {
                if (line.startsWith("", ignoreCase = true)) {
                    val parts = line.substringAfter("").split("", limit = 10)
                    if (parts.size >= 10) {
                        val start = parts[1].trim()
                        val end = parts[2].trim()
                        val text = parts[9].trim()

                        val startMs = parseAssTime(start)
                        val endMs = parseAssTime(end)
                        if (startMs != null && endMs != null) {
                            var cleanText = text.replace(Regex(""), "")
                            cleanText = cleanText.replace("", "\n").replace("", "\n").trim()
                            if (cleanText.isNotEmpty()) {
                                cues.add(SubtitleCue(startMs, endMs, cleanText))
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return cues.sortedBy { it.startTimeMs }
}

private fun parseAssTime(timeStr: String): Long? {
    val match = Regex("").find(timeStr) ?: return null
    val (hours, minutes, seconds, centiseconds) = match.destructured
    return hours.toLong() * 3600000L + minutes.toLong() * 60000L + seconds.toLong() * 1000L + centiseconds.toLong() * 10L
}
