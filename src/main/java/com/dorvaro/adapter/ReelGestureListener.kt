package com.dorvaro.adapter

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Touches on a reel's player: a single tap plays or pauses, a double tap shows the heart and likes
 * the reel unless the user already likes it.
 */
class ReelGestureListener(
    private val holder: ReelAdapter.ReelViewHolder,
    private val adapter: ReelAdapter
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        holder.togglePlayPause()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        holder.showHeartAnimation()
        val reel = adapter.getReelAt(holder.bindingAdapterPosition) ?: return true
        if (!holder.isLiked) {
            holder.isLiked = true
            holder.updateLikeUi(true)
            adapter.onLikeClick(reel)
        }
        return true
    }
}
