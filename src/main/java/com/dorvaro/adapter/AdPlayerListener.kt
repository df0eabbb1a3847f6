package com.dorvaro.adapter

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/** Shows a video ad's loader while it buffers, and its cover image until the first frame is drawn. */
class AdPlayerListener(private val holder: ReelAdapter.AdViewHolder) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        holder.binding.adLoading.visibility = if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
    }

    override fun onRenderedFirstFrame() {
        holder.binding.ivAdImage.visibility = View.GONE
    }

    override fun onPlayerError(error: PlaybackException) {
        holder.binding.adLoading.visibility = View.GONE
    }
}
