/*
 * Shows video cards from a list diffed by guid, each with a title, a duration, a shortened view
 * count and a thumbnail, and passes the tapped video to onVideoClick. When
 * showNewRibbonOnFirstItem is set, only the row bound at adapter position 0 shows the ribbon.
 * Thumbnail loading reuses one RequestOptions per adapter and adds dontAnimate to each request.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorvaro.R
import com.dorvaro.databinding.ItemVideoBinding
import com.dorvaro.model.VideoModel

class VideoAdapter(
    private val showNewRibbonOnFirstItem: Boolean = false,
    private val onVideoClick: (VideoModel) -> Unit
) : ListAdapter<VideoModel, VideoAdapter.VideoViewHolder>(VideoDiffCallback()) {

    // Pre-built options reused for every bind — avoids creating a new RequestOptions per item
    private val glideOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)   // cache both original + transformed
        .format(DecodeFormat.PREFER_RGB_565)        // half memory vs ARGB_8888
        .centerCrop()
        .override(300, 450)                          // downscale
        .error(R.drawable.placeholder_thumbnail)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val binding = ItemVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VideoViewHolder(private val binding: ItemVideoBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(video: VideoModel) {
            binding.tvVideoTitle.text = video.title
            binding.tvDuration.text   = video.formattedDuration
            // View count
            binding.tvViews.text      = formatViews(video.views)
            // The ribbon's visibility is set on every bind, not only at position 0, because a
            // recycled holder would otherwise keep a ribbon it showed for the first row. The
            // position is read from bindingAdapterPosition at bind time.
            binding.tvNewRibbon.visibility =
                if (showNewRibbonOnFirstItem && bindingAdapterPosition == 0) View.VISIBLE else View.GONE

            // Thumbnail
            val thumbUrl = video.bestThumbnailUrl
            Glide.with(itemView.context)
                .load(thumbUrl)
                .apply(glideOptions)
                .dontAnimate()          // no crossfade
                .into(binding.ivThumbnail)

            // Whole-card click
            binding.root.setOnClickListener {
                // Clears the card's pressed state before the callback runs.
                it.isPressed = false
                onVideoClick(video)
            }
        }

        private fun formatViews(views: Long): String {
            return when {
                // String.format without a Locale follows the device's default locale, so the
                // decimal separator can differ between devices. With a dot separator, 1,500,000
                // gives "1.5M views" and 12,300 gives "12.3K views".
                views >= 1_000_000 -> String.format("%.1fM views", views / 1_000_000.0)
                views >= 1_000     -> String.format("%.1fK views", views / 1_000.0)
                else               -> "$views views"
            }
        }
    }

    class VideoDiffCallback : DiffUtil.ItemCallback<VideoModel>() {
        /**
         * guid is the identity key, so a video whose other fields change is rebound in place
         * rather than removed and inserted again.
         */
        override fun areItemsTheSame(oldItem: VideoModel, newItem: VideoModel) = oldItem.guid == newItem.guid
        override fun areContentsTheSame(oldItem: VideoModel, newItem: VideoModel) = oldItem == newItem
    }
}
