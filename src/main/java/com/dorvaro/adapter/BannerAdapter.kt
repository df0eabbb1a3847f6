/*
 * Binds a fixed list of videos to banner cards. Each holder shows the title, a compact view count
 * and a center-cropped Glide thumbnail, and passes a tap on the whole card to the supplied
 * callback. The list is set once at construction and has no update method, so new data needs a new
 * adapter.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dorvaro.databinding.ItemBannerBinding
import com.dorvaro.model.VideoModel

class BannerAdapter(
    private val videos: List<VideoModel>,
    private val onClick: (VideoModel) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerVH>() {

    inner class BannerVH(private val b: ItemBannerBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(video: VideoModel) {
            b.tvBannerTitle.text = video.title

            // Format views: 11_000_000 → "11.0M views", 946_000 → "946.0K views", 432 → "432 views"
            b.tvBannerViews.text = when {
                // Checks run largest first, so a value of a million or more never reaches the K
                // branch; for example 1_240_000 / 1_000_000.0 = 1.24, which formats as "1.2M
                // views".
                video.views >= 1_000_000L -> "%.1fM views".format(video.views / 1_000_000.0)
                video.views >= 1_000L     -> "%.1fK views".format(video.views / 1_000.0)
                else                      -> "${video.views} views"
            }

            // DiskCacheStrategy.ALL keeps both the source image and the cropped result on disk, so
            // a card rebound after scrolling can reuse either.
            Glide.with(b.root.context)
                .load(video.bestThumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(b.ivBannerThumb)
            // The listener is reassigned on every bind, so a recycled holder reports the video it
            // shows now.
            b.root.setOnClickListener { onClick(video) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BannerVH(
        ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * The position indexes straight into the constructor list.
     */
    override fun onBindViewHolder(holder: BannerVH, pos: Int) = holder.bind(videos[pos])
    override fun getItemCount() = videos.size
}
