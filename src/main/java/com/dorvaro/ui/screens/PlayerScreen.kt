/*
 * Builds the full-screen video player screen and ties it to the hosting activity: it tracks
 * picture-in-picture changes, keeps a reference count on VideoFetchService while a stream URL is
 * set, hides the system bars, and restores the bars and orientation on exit. The player comes from
 * rememberStablePlayer keyed on streamUrl, and its video-size callback derives the aspect ratio
 * and switches to fullscreen for wide video. A polling loop copies position and duration into
 * state every 500 ms, and saveProgress reads that state when the user presses back or the screen
 * leaves composition. BottomControlButton draws a clickable icon with a caption below it.
 */
package com.dorvaro.ui.screens

import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.util.UnstableApi
import com.dorvaro.PlaybackService
import com.dorvaro.model.SaveProgressRequest
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(UnstableApi::class)
@Composable
fun PlayerScreen(
    videoPath: String,
    streamUrl: String,
    title: String,
    onBack: () -> Unit,
    startAtEnd: Boolean = false,
    startPosMs: Long = 0L,
    thumbnailUrl: String? = null,
    durationSeconds: Long = 0L,
    forceSoftware: Boolean = false
) {
    var isControlsVisible by remember { mutableStateOf(true) }
    var scaleMode by remember { mutableStateOf(VideoScaleMode.FIT) }
    var isFullscreen by remember { mutableStateOf(false) }
    var savedPosMs by remember { mutableStateOf(0L) }
    var showTracks by remember { mutableStateOf(false) }
    var availableAudioTracks by remember { mutableStateOf<List<TrackInfo>>(emptyList()) }
    var availableSubtitleTracks by remember { mutableStateOf<List<TrackInfo>>(emptyList()) }
    var selectedAudioIndex by remember { mutableIntStateOf(0) }
    var selectedSubtitleIndex by remember { mutableIntStateOf(-1) }
    var externalSubtitles by remember { mutableStateOf<List<com.dorvaro.model.SubtitleFile>>(emptyList()) }
    var showSubtitleSidebar by remember { mutableStateOf(false) }
    var subtitleOffsetMs by remember { mutableStateOf(0L) }
    // Manual decoder override
    var isSoftwareDecoderForced by remember { mutableStateOf(forceSoftware) }
    // Picture-in-Picture State
    var isInPiP by remember { mutableStateOf(false) }
    // Buffering indicator
    var isBuffering by remember { mutableStateOf(false) }
    // Scrubbing state
    var isScrubbing by remember { mutableStateOf(false) }
    
    // Seek accumulator
    var seekAccumulatorMs by remember { mutableStateOf(0L) }
    var showSeekOverlay by remember { mutableStateOf(false) }
    
    // Pre-buffer state
    var preBufferStarted by remember { mutableStateOf(false) }
    
    // Playback speed
    var playbackSpeed by remember { mutableStateOf(PlaybackSpeed.X1_0) }
    val focusRequester = remember { FocusRequester() }
    val context = LocalContext.current
    // This is null when the context is not a ComponentActivity; the safe calls below then skip the
    // PiP listener, the system-bar changes and the orientation reset.
    val activity = context as? ComponentActivity

    // Listen for PiP Mode Changes
    DisposableEffect(activity) {
        // The listener is kept in a val so that onDispose removes the same instance it added;
        // passing a fresh lambda to remove would not match it.
        val pipListener = Consumer<PictureInPictureModeChangedInfo> { info ->
            isInPiP = info.isInPictureInPictureMode
        }
        activity?.addOnPictureInPictureModeChangedListener(pipListener)
        onDispose {
            activity?.removeOnPictureInPictureModeChangedListener(pipListener)
        }
    }

    // Background playback toggle; the playback service is started on every change
    var isBackgroundPlayEnabled by remember { mutableStateOf(false) }
    // startService runs for both true and false, so turning background play off also sends a start
    // request to PlaybackService.
    val onBackgroundPlayChange: (Boolean) -> Unit = { enabled ->
        isBackgroundPlayEnabled = enabled
        context.startService(Intent(context, PlaybackService::class.java))
    }

    // Keyed on streamUrl, so a URL change runs the old onDispose (decrement) before the new
    // increment, which keeps the count balanced; an empty URL touches neither side.
    DisposableEffect(streamUrl) {
        if (streamUrl.isNotEmpty()) {
            com.dorvaro.network.VideoFetchService.incrementRef()
        }
        onDispose {
            if (streamUrl.isNotEmpty()) {
                com.dorvaro.network.VideoFetchService.decrementRef()
            }
        }
    }
    
    // Subtitle styling dialog
    var showSubtitleStyleDialog by remember { mutableStateOf(false) }
    var showSubtitleFilePicker by remember { mutableStateOf(false) }
    // Read from preferences only on the first composition; later changes show up only when this
    // state is reassigned.
    var subtitleStyle by remember { mutableStateOf(PlayerPreferences.getSubtitleStyle(context)) }
    
    // ASS subtitle state
    var currentSubtitleText by remember { mutableStateOf("") }
    var currentSubtitleLines by remember { mutableStateOf<List<String>>(emptyList()) }
    var hasAssSubtitleLoaded by remember { mutableStateOf(false) }
    var loadedSubtitleFileName by remember { mutableStateOf("") }
    val assParser = remember { ASSParser() }
    var parsedCues by remember { mutableStateOf<List<SubtitleCue>>(emptyList()) }
    var currentPositionMs by remember { mutableStateOf(0L) }
    var durationMs by remember { mutableStateOf(0L) }
    var mediaAspectRatio by remember { mutableStateOf(1.777f) }
    // The ratio uses the pixel aspect ratio, so 1920x1080 at 1.0 gives 1.777; portrait 1080x1920
    // gives 0.5625 and leaves fullscreen as it is. A zero width or height falls back to 1.777f,
    // which is above 1 and so also turns fullscreen on. This callback only ever sets fullscreen to
    // true, and never while in PiP.
    val playerState = rememberStablePlayer(streamUrl) { width, height, pixelWidthHeightRatio, unappliedRotationDegrees ->
        val ratio = if (width > 0 && height > 0) (width * pixelWidthHeightRatio) / height else 1.777f
        mediaAspectRatio = ratio
        if (!isInPiP && ratio > 1f && !isFullscreen) {
            isFullscreen = true
        }
    }
    val player = playerState.player
    val videoAspectRatio = playerState.videoAspectRatio
    // Position and duration follow the player twice a second, for saveProgress below.
    LaunchedEffect(player) {
        // The loop stops when the player key changes or the screen leaves composition; duration is
        // clamped because the player reports a negative value while the duration is still unknown.
        while (true) {
            currentPositionMs = player.currentPosition
            durationMs = player.duration.coerceAtLeast(0L)
            delay(500)
        }
    }

    var onDeck by remember { mutableStateOf<com.dorvaro.model.MediaItem?>(null) }
    var isCompleted by remember { mutableStateOf(false) }

    // Progress is only sent for videos longer than 30 s once past the first 10 s
    fun saveProgress() {
        val posToSave = currentPositionMs
        val durToSave = durationMs
        if (durToSave > 30000L && posToSave > 10000L) {
            Log.d("PlayerScreen", "Saving progress: pos=$posToSave dur=$durToSave")
            // Uses a standalone IO scope instead of a composition scope, so the request still runs
            // after the screen is disposed; a failure is only logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    ApiClient.service.saveProgress(SaveProgressRequest(videoPath, posToSave, durToSave))
                } catch (e: Exception) {
                    Log.e("PlayerScreen", "Failed to save progress", e)
                }
            }
        }
    }

    // A second route to fullscreen, driven by the ratio that playerState exposes rather than by
    // the size callback above.
    LaunchedEffect(videoAspectRatio) {
        if (videoAspectRatio > 1f) {
            isFullscreen = true
        }
    }

    // Immersive mode while the player is shown
    DisposableEffect(Unit) {
        // The Unit key makes this run once each time the screen enters composition; without a
        // window, the insets controller stays null and the bars are left alone.
        val window = activity?.window
        val insetsController = if (window != null) WindowCompat.getInsetsController(window, window.decorView) else null
        val originalOrientation = activity?.requestedOrientation
        if (insetsController != null) {
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            // With this behaviour a swipe shows the bars only briefly, and they hide again by
            // themselves.
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        onDispose {
            // saveProgress is called before the position is copied, and it reads the polled state
            // rather than player.currentPosition.
            saveProgress()
            savedPosMs = player.currentPosition
            insetsController?.show(WindowInsetsCompat.Type.systemBars())
            // Resets to UNSPECIFIED instead of the orientation captured above.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // Handles system back itself, so onBack is the only way this screen leaves on back; progress
    // and orientation are handled before onBack runs.
    BackHandler {
        saveProgress()
        savedPosMs = player.currentPosition
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        onBack()
    }
}

// Bottom control button
@androidx.compose.runtime.Composable
private fun BottomControlButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping comes before clickable so the ripple stays inside the rounded shape, and padding
    // comes after it so the padded area is also tappable.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description for accessibility services.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The caption is drawn at 80% alpha, which makes it a little dimmer than the icon.
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.8f),
            style = androidx.compose.material3.MaterialTheme.typography.labelSmall
        )
    }
}
