/*
 * Shows watched videos as rows with a title, a duration and a thumbnail, and passes the tapped
 * video to onClick. The adapter reads straight from the videos list it is given. submitList
 * overwrites that list's contents in place and then redraws every row.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dorvaro.databinding.ItemWatchHistoryBinding
import com.dorvaro.model.VideoModel

/**
 * A caller-supplied list is changed by submitList, so the caller sees the same contents as the
 * adapter.
 */
class WatchHistoryAdapter(
    private val videos: MutableList<VideoModel> = mutableListOf(),
    private val onClick: (VideoModel) -> Unit
) : RecyclerView.Adapter<WatchHistoryAdapter.VH>() {

    fun submitList(list: List<VideoModel>) {
        // Copied first, since the list may be the same object as videos.
        val items = list.toList()
        videos.clear()
        // Without the copy, clear() would also empty the source when it is videos itself, and
        // addAll would then add nothing.
        videos.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemWatchHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(videos[position])
    override fun getItemCount() = videos.size

    inner class VH(private val b: ItemWatchHistoryBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(video: VideoModel) {
            b.tvHistoryTitle.text    = video.title
            b.tvHistoryDuration.text = video.formattedDuration
            Glide.with(b.root.context).load(video.bestThumbnailUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(b.ivHistoryThumb)
            b.root.setOnClickListener { onClick(video) }
        }
    }
}
