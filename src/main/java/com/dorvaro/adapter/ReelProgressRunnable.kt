package com.dorvaro.adapter

/**
 * Moves the reel's progress bar (0..1000) with the player's position and runs again every 100 ms
 * until the holder removes it.
 */
class ReelProgressRunnable(private val holder: ReelAdapter.ReelViewHolder) : Runnable {
    override fun run() {
        val player = holder.exoPlayer ?: return
        val duration = player.duration
        if (duration > 0) holder.binding.reelProgress.progress = (player.currentPosition * 1000 / duration).toInt()
        holder.handler.postDelayed(this, 100)
    }
}
