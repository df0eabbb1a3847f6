/*
 * Returns a coroutine block that fetches a video's thumbnail with Coil, re-encodes it as JPEG
 * bytes and writes them into the artwork metadata of the player's first media item. Only the
 * player update is moved onto the main thread. Any exception is logged, and replacing the item is
 * the block's last step.
 */
package com.dorvaro.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.media3.exoplayer.ExoPlayer
import coil3.BitmapImage
import coil3.ImageLoader
import coil3.network.httpHeaders
import coil3.network.NetworkHeaders
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.dorvaro.network.ApiClient
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun loadArtwork(
    videoPath: String,
    context: Context,
    exoPlayer: ExoPlayer
): suspend CoroutineScope.() -> Unit = {
    try {
        val thumbnailUrl = ApiClient.getThumbnailUrl(videoPath)
        val imageLoader = ImageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(thumbnailUrl)
            .size(480, 270)
            .httpHeaders(NetworkHeaders.Builder().apply {
                // The Authorization header is added only when a token exists; without one the
                // request is sent with no auth header.
                ApiClient.getAuthToken()?.let { token ->
                    set("Authorization", "Bearer $token")
                }
            }.build())
            .build()

        val result = imageLoader.execute(request)
        if (result is SuccessResult) {
            // If the image is not bitmap-backed, this yields null and the artwork step is skipped.
            val bitmap = (result.image as? BitmapImage)?.bitmap
            if (bitmap != null) {
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
                val artworkData = stream.toByteArray()

                // Player items must be replaced on the main thread
                withContext(Dispatchers.Main) {
                    // This guard keeps getMediaItemAt(0) from being called on an empty playlist.
                    if (exoPlayer.mediaItemCount > 0) {
                        val currentItem = exoPlayer.getMediaItemAt(0)
                        val updatedMetadata = currentItem.mediaMetadata.buildUpon()
                            .setArtworkData(artworkData, 3)
                            .build()
                        val updatedItem = currentItem.buildUpon()
                            .setMediaMetadata(updatedMetadata)
                            .build()
                        exoPlayer.replaceMediaItem(0, updatedItem)
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.e("StreamApp", "Failed to load artwork", e)
    }
}
