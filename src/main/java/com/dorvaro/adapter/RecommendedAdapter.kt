/*
 * Shows a small, randomly chosen set of videos as thumbnail cards and passes the tapped video to
 * onClick. submitList replaces the whole backing list and redraws every row, so calling it twice
 * with the same input can show a different selection. Binding reads each row from items by
 * position and fills in the title, the duration and a shortened view count. Thumbnails load
 * through one shared set of Glide options.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorvaro.R
import com.dorvaro.databinding.ItemRecommendedBinding
import com.dorvaro.model.VideoModel

class RecommendedAdapter(
    private val onClick: (VideoModel) -> Unit
) : RecyclerView.Adapter<RecommendedAdapter.VH>() {

    private val items = mutableListOf<VideoModel>()

    private val glideOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .format(DecodeFormat.PREFER_RGB_565)
        .centerCrop()
        .override(280, 160)
        .error(R.drawable.placeholder_thumbnail)

    /**
     * An empty list leaves the adapter with no rows, and a list of 3 shows all 3 in shuffled
     * order.
     */
    fun submitList(list: List<VideoModel>) {
        items.clear()
        items.addAll(list.shuffled().take(6)) // random pick of up to 6 videos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemRecommendedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size

    inner class VH(private val b: ItemRecommendedBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(video: VideoModel) {
            b.tvRecTitle.text    = video.title
            b.tvRecDuration.text = video.formattedDuration
            b.tvRecViews.text    = when {
                // Thresholds are checked from largest down, so 1,500,000 gives "1.5M views",
                // 12,300 gives "12.3K views" and 999 falls through to "999 views".
                video.views >= 1_000_000 -> "%.1fM views".format(video.views / 1_000_000.0)
                video.views >= 1_000     -> "%.1fK views".format(video.views / 1_000.0)
                else                     -> "${video.views} views"
            }
            // glideOptions is built once and shared by every bind, so all thumbnails are decoded
            // at the same fixed size and fall back to the same error drawable.
            Glide.with(b.root.context).load(video.bestThumbnailUrl).apply(glideOptions).into(b.ivRecThumb)
            b.root.setOnClickListener { onClick(video) }
        }
    }
}
