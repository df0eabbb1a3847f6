package com.dorvaro.adapter

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Shows a reel's engagements/<id> record on its page: the user's own like, the number of likes
 * and the number of views.
 */
class EngagementValueListener(
    private val holder: ReelAdapter.ReelViewHolder,
    private val adapter: ReelAdapter
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val likedBy = snapshot.child("likedBy")
        holder.isLiked = adapter.userId.isNotEmpty() && likedBy.hasChild(adapter.userId)
        holder.updateLikeUi(holder.isLiked)
        holder.binding.tvLikeCount.text = holder.formatCount(likedBy.children.count().toLong())
        holder.binding.tvViews.text = holder.formatCount(snapshot.child("viewsCount").getValue(Long::class.java) ?: 0L)
    }

    override fun onCancelled(error: DatabaseError) {}
}
