/*
 * Plays one server video full screen with an ExoPlayer built once and kept by remember, copies its
 * playing flag, position and duration into Compose state every 500 ms, and draws the overlay
 * controls from that state. Subtitles are drawn by Compose rather than by the player: the current
 * position, shifted by a user offset, is matched against a list of cues sorted by start time. Cues
 * come either from a server subtitle picked in the menu or from a document the user opens. The
 * file parsers at the bottom turn SRT, VTT or ASS text into those cues. A chain of
 * DisposableEffects passes the player to PlaybackService, sets up picture-in-picture and hides the
 * system bars, and their disposals run in reverse order when the screen leaves.
 */
package com.dorvaro.ui.screens

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.dorvaro.MainActivity
import com.dorvaro.PlaybackService
import com.dorvaro.model.SaveProgressRequest
import com.dorvaro.model.SubtitleFile
import com.dorvaro.network.ApiClient
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Streams a server file with the bearer token, restores and saves the watch position, and hands
 * its player to PlaybackService for background playback and the media notification.
 */
@OptIn(UnstableApi::class)
@Composable
fun PlayerScreen(videoPath: String, videoName: String, onBackClick: () -> Unit) {
    val context = LocalContext.current
    val activity = context as? ComponentActivity
    val scope = rememberCoroutineScope()
    // The Authorization header is built once, inside remember, so a token that changes while the
    // screen is open is not picked up by this player.
    val exoPlayer = remember {
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(mapOf("Authorization" to "Bearer ${ApiClient.getAuthToken()}"))
        // prepare and playWhenReady are set while the player is built, so buffering starts before
        // the first frame of the UI is drawn.
        ExoPlayer.Builder(context).setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory)).build().apply {
            setMediaItem(
                MediaItem.Builder().setUri(ApiClient.getStreamUrl(videoPath))
                    .setMediaMetadata(MediaMetadata.Builder().setTitle(videoName).build()).build()
            )
            prepare()
            playWhenReady = true
        }
    }
    // getProgress and getVideoSubtitles insert the path unchanged, so it is sent percent-encoded.
    val encodedPath = remember { Uri.encode(videoPath, "/") }
    val insetsController = remember { activity?.window?.let { WindowCompat.getInsetsController(it, it.decorView) } }
    val isPlaying = remember { mutableStateOf(false) }
    val controlsVisible = remember { mutableStateOf(true) }
    val isLocked = remember { mutableStateOf(false) }
    val isLockControlsVisible = remember { mutableStateOf(false) }
    val wasPlaying = remember { mutableStateOf(false) }
    val isLoadingSubtitles = remember { mutableStateOf(true) }
    val showSubtitleMenu = remember { mutableStateOf(false) }
    val savedPosition = remember { mutableStateOf(0L) }
    val currentPosition = remember { mutableStateOf(0L) }
    val duration = remember { mutableStateOf(0L) }
    val serverSubtitles = remember { mutableStateOf<List<SubtitleFile>>(emptyList()) }
    val parsedSubtitles = remember { mutableStateOf<List<SubtitleCue>>(emptyList()) }
    val currentSubtitle = remember { mutableStateOf<SubtitleInfo?>(null) }
    val savedSubtitleUri = remember { mutableStateOf<String?>(null) }
    val savedSubtitleName = remember { mutableStateOf<String?>(null) }
    var subtitleOffset by remember { mutableLongStateOf(0L) }
    var playbackSpeed by remember { mutableStateOf(PlaybackSpeed.X1_0) }
    var scaleMode by remember { mutableStateOf(VideoScaleMode.FIT) }
    var isInPiP by remember { mutableStateOf(false) }

    // loadArtwork returns the suspend block itself, which runs once because the key is Unit.
    LaunchedEffect(Unit, block = loadArtwork(videoPath, context, exoPlayer))
    LaunchedEffect(Unit) {
        try {
            // The returned coroutine is invoked with this effect's scope. Any exception is caught
            // and logged, so a failed request leaves the player running from wherever it already
            // is.
            RestoreProgressCoroutine(encodedPath, exoPlayer, savedPosition)(this)
        } catch (e: Exception) {
            Log.e("PlayerScreen", "Failed to load progress", e)
        }
    }
    LaunchedEffect(Unit) { LoadServerSubtitlesCoroutine(encodedPath, serverSubtitles, isLoadingSubtitles)(this) }
    // Server subtitles arrive already parsed under Uri.EMPTY; only local files are read here.
    LaunchedEffect(currentSubtitle.value) {
        val subtitle = currentSubtitle.value
        if (subtitle != null && subtitle.uri != Uri.EMPTY) {
            parsedSubtitles.value = withContext(Dispatchers.IO, parseSubtitleCues(context, subtitle))
        }
    }
    // Polls instead of listening, so position, slider and subtitle text lag the player by at most
    // 500 ms.
    LaunchedEffect(Unit) {
        while (true) {
            isPlaying.value = exoPlayer.isPlaying
            currentPosition.value = exoPlayer.currentPosition
            // ExoPlayer reports a negative duration until it is known, so it is clamped to 0 for
            // the slider and the time labels.
            duration.value = exoPlayer.duration.coerceAtLeast(0L)
            delay(500)
        }
    }
    // Declared first so that it is disposed last, after the service has let go of the player.
    DisposableEffect(Unit) {
        // The bars stay hidden but can be swiped in briefly. The effect returned by
        // PlayerReleaseEffect becomes this effect's disposal.
        insetsController?.hide(WindowInsetsCompat.Type.systemBars())
        insetsController?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        PlayerReleaseEffect(exoPlayer, insetsController, activity, currentPosition, duration, videoPath, savedPosition, wasPlaying)
    }
    DisposableEffect(Unit) {
        MainActivity.isPlayerActive = true
        // Auto-enter for picture-in-picture exists only from Android 12, so older versions get no
        // params here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity?.setPictureInPictureParams(PictureInPictureParams.Builder().setAutoEnterEnabled(true).build())
        }
        PipDisposeEffect(activity)
    }
    DisposableEffect(Unit) {
        // Only updates isInPiP, which hides the overlay controls while the window is in
        // picture-in-picture.
        val pipListener = Consumer<PictureInPictureModeChangedInfo> { isInPiP = it.isInPictureInPictureMode }
        activity?.addOnPictureInPictureModeChangedListener(pipListener)
        PipListenerDisposeEffect(activity, pipListener)
    }
    // Declared last, so its disposal runs first when the screen leaves.
    DisposableEffect(Unit) {
        PlaybackService.setPlayer(exoPlayer)
        context.startService(Intent(context, PlaybackService::class.java))
        PlaybackServiceDisposeEffect(context)
    }
    val subtitleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // A document without a last path segment gets an empty name. Setting currentSubtitle
            // restarts the parsing effect above.
            currentSubtitle.value = SubtitleInfo(uri, uri.lastPathSegment ?: "")
            savedSubtitleUri.value = uri.toString()
            savedSubtitleName.value = currentSubtitle.value?.name
            showSubtitleMenu.value = false
        }
    }
    // The same lambda serves the system back gesture and the on-screen back button, so both save
    // progress before leaving.
    val goBack = {
        saveProgress(currentPosition, duration, videoPath)
        onBackClick()
    }
    BackHandler(onBack = goBack)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { PlayerView(it).apply { player = exoPlayer; useController = false } },
            update = { it.resizeMode = scaleMode.aspectRatioMode },
            modifier = Modifier.fillMaxSize().clickable { controlsVisible.value = !controlsVisible.value }
        )
        // A positive offset delays subtitles. At position 10,000 with offset 500, shownAt is
        // 9,500, so a cue starting at 9,500 appears when playback reaches 10,000.
        val shownAt = currentPosition.value - subtitleOffset
        // Both ends of the range are inclusive. The cues are sorted by start time, so when cues
        // overlap, the one that starts earliest is shown.
        parsedSubtitles.value.firstOrNull { shownAt in it.startTimeMs..it.endTimeMs }?.let {
            Text(it.text, color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 48.dp))
        }
        if (isLocked.value) {
            // Covers the whole screen, so touches reach the unlock detector instead of the
            // player's tap toggle. Keyed on Unit, so the handler is never restarted while locked.
            Box(
                modifier = Modifier.fillMaxSize().pointerInput(Unit, unlockOnDoubleTap(isLocked, isLockControlsVisible, controlsVisible))
            ) {
                if (isLockControlsVisible.value) {
                    Icon(Icons.Default.Lock, "Locked", tint = Color.White, modifier = Modifier.align(Alignment.Center))
                }
            }
        } else if (controlsVisible.value && !isInPiP) {
            Row(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = goBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White) }
                Text(videoName, color = Color.White, modifier = Modifier.weight(1f))
                // The new speed is applied right away. Because playbackSpeed is remembered state,
                // it is not read back from the player.
                TextButton(onClick = { playbackSpeed = playbackSpeed.next(); exoPlayer.setPlaybackSpeed(playbackSpeed.value) }) {
                    Text(playbackSpeed.label, color = Color.White)
                }
                TextButton(onClick = { scaleMode = scaleMode.next() }) { Text(scaleMode.label, color = Color.White) }
                IconButton(onClick = { showSubtitleMenu.value = true }, content = subtitleButtonIcon(currentSubtitle))
                // Locking hides the normal controls and shows the lock icon until the double-tap
                // handler clears isLocked.
                IconButton(onClick = { isLocked.value = true; isLockControlsVisible.value = true; controlsVisible.value = false }) {
                    Icon(Icons.Default.Lock, "Lock", tint = Color.White)
                }
            }
            IconButton(
                onClick = { if (exoPlayer.isPlaying) exoPlayer.pause() else exoPlayer.play(); isPlaying.value = !isPlaying.value },
                modifier = Modifier.align(Alignment.Center),
                content = playPauseIcon(isPlaying)
            )
            Row(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(formatTime(currentPosition.value), color = Color.White)
                Slider(
                    value = currentPosition.value.toFloat(),
                    onValueChange = { exoPlayer.seekTo(it.toLong()); currentPosition.value = it.toLong() },
                    valueRange = 0f..duration.value.coerceAtLeast(1L).toFloat(),
                    modifier = Modifier.weight(1f)
                )
                Text(formatTime(duration.value), color = Color.White)
            }
        }
        if (showSubtitleMenu.value) {
            Column(modifier = Modifier.align(Alignment.CenterEnd).background(Color.Black.copy(alpha = 0.8f)).padding(16.dp)) {
                // The spinner and any subtitles already loaded are shown together, so the list can
                // fill in while loading continues.
                if (isLoadingSubtitles.value) CircularProgressIndicator()
                serverSubtitles.value.forEach { sub ->
                    TextButton(onClick = {
                        scope.launch(block = downloadServerSubtitle(sub, parsedSubtitles, currentSubtitle, savedSubtitleUri, savedSubtitleName, showSubtitleMenu))
                    }) { Text(sub.name, color = Color.White) }
                }
                TextButton(onClick = { subtitleLauncher.launch(arrayOf("*/*")) }) { Text("Load from file", color = Color.White) }
                TextButton(onClick = {
                    currentSubtitle.value = null; parsedSubtitles.value = emptyList()
                    savedSubtitleUri.value = null; savedSubtitleName.value = null; showSubtitleMenu.value = false
                }) { Text("Off", color = Color.White) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each press shifts the offset by 500 or 100 ms in either direction. There is
                    // no bound, and the value lasts only while the screen is composed.
                    TextButton(onClick = { subtitleOffset -= 500 }) { SeekMinusHalfSecondLabel() }
                    TextButton(onClick = { subtitleOffset -= 100 }) { SeekMinusTenthSecondLabel() }
                    Text(formatSyncOffset(subtitleOffset), color = Color.White)
                    TextButton(onClick = { subtitleOffset += 100 }) { SeekPlusTenthSecondLabel() }
                    TextButton(onClick = { subtitleOffset += 500 }) { SeekPlusHalfSecondLabel() }
                    IconButton(onClick = { subtitleOffset = 0L }) { ResetIcon() }
                }
            }
        }
    }
}

/**
 * Progress is only sent for videos longer than 30 s once past the first 10 s; the request runs in
 * a scope of its own, so it completes after the screen is gone.
 */
fun saveProgress(currentPosition: MutableState<Long>, duration: MutableState<Long>, videoPath: String) {
    // Both values are read before launching, so later updates to the states do not change what is
    // sent. For example, with a duration of 25,000 nothing is sent wherever the position is.
    val posToSave = currentPosition.value
    val durToSave = duration.value
    if (durToSave > 30000L && posToSave > 10000L) {
        // A failed request is only logged and is not retried.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ApiClient.service.saveProgress(SaveProgressRequest(videoPath, posToSave, durToSave))
            } catch (e: Exception) {
                Log.e("PlayerScreen", "Failed to save progress", e)
            }
        }
    }
}

/**
 * Whole seconds only, because milliseconds are dropped by integer division. For example, 3,725,000
 * ms gives 3,725 s, so 1 hour, 2 minutes and 5 seconds, and the three-field branch is used. Under
 * an hour, only minutes and seconds are passed.
 */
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
    // The sign is chosen separately from the magnitude, so -1,500 becomes 1.5 seconds with the
    // negative sign prefix.
    val absMs = Math.abs(offsetMs)
    val sign = if (offsetMs >= 0) "" else ""
    val seconds = absMs / 1000.0
    return "$sign${"".format(seconds)}"
}

/**
 * Parseia um arquivo de legenda e retorna uma lista de [SubtitleCue].
 */
internal fun parseSubtitleFile(context: Context, uri: Uri, fileName: String): List<SubtitleCue> {
    // Suffixes are tested in order without regard to case, and the first match wins. The third
    // branch accepts either of two suffixes.
    return when {
        fileName.endsWith("", ignoreCase = true) -> parseSrtFile(context, uri)
        fileName.endsWith("", ignoreCase = true) -> parseVttFile(context, uri)
        fileName.endsWith("", ignoreCase = true) || fileName.endsWith("", ignoreCase = true) -> parseAssFile(context, uri)
        else -> parseSrtFile(context, uri) // Default to SRT
    }
}

private fun parseSrtFile(context: Context, uri: Uri): List<SubtitleCue> {
    return try {
        // Returns an empty list if the resolver gives no stream or if reading or parsing throws.
        // The whole file is read into memory as UTF-8 lines.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            parseSrtLines(reader.readLines())
        } ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

internal fun parseSrtLines(lines: List<String>): List<SubtitleCue> {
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
            // For example, groups 01, 02, 03 and 456 give 3,600,000 + 120,000 + 3,000 + 456 =
            // 3,723,456 ms.
            val startTimeMs = startH.toLong() * 3600000L + startM.toLong() * 60000L + startS.toLong() * 1000L + startMs.toLong()
            val endTimeMs = endH.toLong() * 3600000L + endM.toLong() * 60000L + endS.toLong() * 1000L + endMs.toLong()

            i++
            val textLines = mutableListOf<String>()
            // A cue's text runs until the next blank line. A cue without text, or whose text is
            // empty after the two replacements, is dropped.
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
            // A line that is not a timing line is skipped one line at a time until the next match.
            i++
        }
    }
    // Sorting matters because the screen takes the first cue whose range contains the shifted
    // position.
    return cues.sortedBy { it.startTimeMs }
}

private fun parseVttFile(context: Context, uri: Uri): List<SubtitleCue> {
    val cues = mutableListOf<SubtitleCue>()
    try {
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val lines = reader.readLines()
            var i = 0
            // Lines before the first line that passes this check are skipped as header. If no line
            // passes it, the list stays empty.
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
                    // Text also stops at a line that passes the same check as the header skip. i
                    // is not advanced past that line, so the outer loop examines it as a possible
                    // timing line.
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
    // Exceptions are only printed, so a failure partway returns the cues read before it, sorted.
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
                    // With limit 10, everything after the ninth separator stays in parts[9], so
                    // dialogue text that contains the separator is kept whole. Lines with fewer
                    // than ten fields are ignored.
                    val parts = line.substringAfter("").split("", limit = 10)
                    if (parts.size >= 10) {
                        val start = parts[1].trim()
                        val end = parts[2].trim()
                        val text = parts[9].trim()

                        val startMs = parseAssTime(start)
                        val endMs = parseAssTime(end)
                        // A line is dropped if either time fails to parse.
                        if (startMs != null && endMs != null) {
                            var cleanText = text.replace(Regex(""), "")
                            // The text is trimmed after both replacements, so a cue that held only
                            // removed markup is skipped.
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
    // The last field counts hundredths of a second, hence the factor 10. For example, 0, 1, 2 and
    // 50 give 60,000 + 2,000 + 500 = 62,500 ms. Input that does not match gives null.
    return hours.toLong() * 3600000L + minutes.toLong() * 60000L + seconds.toLong() * 1000L + centiseconds.toLong() * 10L
}
