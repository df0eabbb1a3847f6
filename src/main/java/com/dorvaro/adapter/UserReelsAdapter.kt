/*
 * Lists a user's reels as thumbnails, each with a view count that updates live from the Realtime
 * Database. ListAdapter diffs submitted lists with ReelDiffCallback, which matches reels by id and
 * rebinds them when they are no longer equal. Binding loads the thumbnail, detaches the holder's
 * previous listener and resets the count to zero. For a reel with a non-empty id, it then attaches
 * a new listener under engagements, the sanitized id and viewsCount. Recycling detaches the
 * listener again through release.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.R
import com.dorvaro.databinding.ItemUserReelBinding
import com.dorvaro.model.ReelModel
import java.util.Locale

/**
 * Each bound holder keeps a live Realtime Database listener for its reel's view count, until it
 * is recycled.
 */
class UserReelsAdapter(
    private val onReelClick: (ReelModel) -> Unit
) : ListAdapter<ReelModel, UserReelsAdapter.ViewHolder>(ReelDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemUserReelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * A recycled holder lets go of its view count listener; leaving the screen recycles them all.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.release()
    }

    inner class ViewHolder(val binding: ItemUserReelBinding) : RecyclerView.ViewHolder(binding.root) {
        private var viewCountRef: DatabaseReference? = null
        private var viewCountListener: ValueEventListener? = null

        fun bind(reel: ReelModel) {
            // A null id becomes empty, which skips the view count fetch below, so that reel keeps
            // showing 0.
            val reelId = reel.id ?: ""
            val thumbnailUrl = reel.thumbnailUrl

            Glide.with(binding.root.context)
                .load(thumbnailUrl)
                .error(R.drawable.ic_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(binding.ivThumbnail)

            // Detach the listener of the reel this holder showed before, and clear its count
            release()
            // The count is reset before the new listener fires, so a reused holder does not go on
            // showing the previous reel's count.
            binding.tvViews.text = formatCount(0L)

            // Fetch view count
            if (reelId.isNotEmpty()) {
                fetchViewCount(reelId)
            }

            // Click listener
            binding.root.setOnClickListener {
                onReelClick(reel)
            }
        }

        /**
         * Does nothing when no listener is attached. Both bind and onViewRecycled call it, so each
         * holder has at most one listener attached at a time.
         */
        fun release() {
            viewCountListener?.let { viewCountRef?.removeEventListener(it) }
            viewCountListener = null
        }

        private fun fetchViewCount(reelId: String) {
            // Sanitize reelId for Firebase key (replace . # $ [ ] with _)
            val sanitizedId = reelId
                .replace(".", "_")
                .replace("#", "_")
                .replace("$", "_")
                .replace("[", "_")
                .replace("]", "_")

            // Explicit database URL
            val database = FirebaseDatabase.getInstance("https://streamapp-db.example/")
            val ref = database.getReference("engagements").child(sanitizedId).child("viewsCount")
            // The reference and the listener are stored together so that release can remove this
            // exact listener from this exact reference.
            viewCountRef = ref
            viewCountListener = ref
                .addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        // Any value whose text parses as a whole number is used, so both a stored
                        // number and a numeric string work. A missing value, or one like 12.0,
                        // shows 0.
                        val views = snapshot.getValue()?.toString()?.toLongOrNull() ?: 0L
                        binding.tvViews.text = formatCount(views)
                    }

                    override fun onCancelled(error: DatabaseError) {
                        // Ignored; the previous value stays
                    }
                })
        }

        private fun formatCount(count: Long): String {
            return when {
                // Locale.US keeps the decimal point a dot on every device: 2,500 gives "2.5K" and
                // 3,000,000 gives "3.0M".
                count >= 1_000_000 -> String.format(Locale.US, "%.1fM", count / 1_000_000.0)
                count >= 1_000 -> String.format(Locale.US, "%.1fK", count / 1_000.0)
                else -> count.toString()
            }
        }
    }

    class ReelDiffCallback : DiffUtil.ItemCallback<ReelModel>() {
        /**
         * Items match by id alone, so two reels whose ids are both null count as the same item.
         */
        override fun areItemsTheSame(oldItem: ReelModel, newItem: ReelModel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ReelModel, newItem: ReelModel): Boolean {
            // Whenever ReelModel's equals reports a difference, the row is rebound, which also
            // re-attaches its view count listener.
            return oldItem == newItem
        }
    }
}
