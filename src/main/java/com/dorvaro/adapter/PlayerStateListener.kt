package com.dorvaro.adapter

import android.view.View
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Shows the reel's loader while [player] buffers and its thumbnail until the first frame is drawn.
 */
class PlayerStateListener(
    private val holder: ReelAdapter.ReelViewHolder,
    private val player: ExoPlayer
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        holder.binding.itemLoading.visibility = if (playbackState == Player.STATE_BUFFERING && player.playWhenReady) View.VISIBLE else View.GONE
    }

    override fun onRenderedFirstFrame() {
        holder.binding.ivThumbnail.visibility = View.GONE
    }
}
