/*
 * Supplies exactly one row, which holds a banner carousel with page dots, a recently watched list
 * and a header label. Each update method replaces its backing data and calls notifyItemChanged(0),
 * which rebinds that row. bind then shows or hides each section depending on whether its list is
 * empty. Banner auto-advance runs as a Handler loop on the main looper. It is started on bind and
 * when the row attaches to the window, and it is stopped when the row detaches or the banner list
 * is empty.
 */
package com.dorvaro.adapter

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvaro.R
import com.dorvaro.model.VideoModel

/**
 * A single-item adapter that renders the entire scroll header:
 * Banner (ViewPager2 + dots) → Recently Watched (RV) → "Videos" label.
 */
class HeaderAdapter(
    private val onVideoClick: (VideoModel) -> Unit,
    private val onRecentVideoClick: (VideoModel) -> Unit
) : RecyclerView.Adapter<HeaderAdapter.HeaderVH>() {

    // ── data ──────────────────────────────────────────────────────────────────
    private var bannerVideos:  List<VideoModel> = emptyList()
    private var recentVideos:  List<VideoModel> = emptyList()
    /**
     * The label stays at this default until updateHeaderText is called.
     */
    private var videoHeaderText: String = "Videos"

    /**
     * Position 0 is the only row, so each update rebinds the whole header, which also rebuilds the
     * BannerAdapter and restarts auto-scroll.
     */
    fun updateBanner(videos: List<VideoModel>) {
        bannerVideos = videos
        notifyItemChanged(0)
    }

    fun updateRecent(videos: List<VideoModel>) {
        recentVideos = videos
        notifyItemChanged(0)
    }

    fun updateHeaderText(text: String) {
        videoHeaderText = text
        notifyItemChanged(0)
    }

    // ── VH ────────────────────────────────────────────────────────────────────
    inner class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        private val bannerContainer    : View       = view.findViewById(R.id.bannerContainer)
        private val bannerPager        : ViewPager2 = view.findViewById(R.id.bannerPager)
        private val bannerDots         : LinearLayout = view.findViewById(R.id.bannerDots)
        private val sectionRecentlyWatched: View    = view.findViewById(R.id.sectionRecentlyWatched)
        private val rvRecentlyWatched  : RecyclerView = view.findViewById(R.id.rvRecentlyWatched)
        private val tvVideoHeader      : TextView   = view.findViewById(R.id.tvVideoHeader)

        /**
         * The handler uses the main looper so that the scroll runnable can touch views directly.
         */
        private val bannerHandler = Handler(Looper.getMainLooper())
        /**
         * Holds the pending loop so that it can be cancelled, and is null when no loop is
         * scheduled.
         */
        private var bannerRunnable: Runnable? = null
        // One callback per holder, registered again on each bind instead of adding one more.
        private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            // Reads bannerVideos at call time, so the dot count follows the latest banner list.
            override fun onPageSelected(position: Int) { buildDots(bannerVideos.size, position) }
        }

        // recently watched adapter
        private val recentAdapter = WatchHistoryAdapter { video -> onRecentVideoClick(video) }

        init {
            rvRecentlyWatched.adapter = recentAdapter
        }

        fun bind() {
            // ── Banner ────────────────────────────────────────────────────────
            if (bannerVideos.isEmpty()) {
                bannerContainer.visibility = View.GONE
                stopAutoScroll()
            } else {
                bannerContainer.visibility = View.VISIBLE
                // A new BannerAdapter is needed because BannerAdapter fixes its list at
                // construction.
                bannerPager.adapter = BannerAdapter(bannerVideos) { video ->
                    onVideoClick(video)
                }
                // Dots are drawn now because onPageSelected fires only when the page changes.
                buildDots(bannerVideos.size, bannerPager.currentItem)
                bannerPager.unregisterOnPageChangeCallback(pageCallback)
                bannerPager.registerOnPageChangeCallback(pageCallback)
                startAutoScroll()
            }

            // ── Recently Watched ──────────────────────────────────────────────
            if (recentVideos.isEmpty()) {
                sectionRecentlyWatched.visibility = View.GONE
            } else {
                sectionRecentlyWatched.visibility = View.VISIBLE
                // When the list later becomes empty, only the section is hidden, and the old items
                // stay in recentAdapter.
                recentAdapter.submitList(recentVideos)
            }

            // ── Videos header label ───────────────────────────────────────────
            tvVideoHeader.text = videoHeaderText
        }

        fun startAutoScroll() {
            // Cancels any earlier loop so that calls from both bind and onViewAttachedToWindow
            // never run two loops at once.
            bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
            bannerRunnable = object : Runnable {
                override fun run() {
                    // This guard also covers a start from attach while the banner is empty, and it
                    // keeps the modulo below from dividing by zero.
                    if (bannerVideos.isEmpty()) return
                    // Wraps to the first page; for example, with 4 videos on page 3, next = 4 % 4
                    // = 0.
                    val next = (bannerPager.currentItem + 1) % bannerVideos.size
                    bannerPager.setCurrentItem(next, true)
                    // The runnable reschedules itself, so the loop continues until
                    // removeCallbacks.
                    bannerHandler.postDelayed(this, 3500)
                }
            }
            // The first advance happens 3500 ms after the start, not immediately.
            bannerHandler.postDelayed(bannerRunnable!!, 3500)
        }

        fun stopAutoScroll() {
            bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
            bannerRunnable = null
        }

        /**
         * Rebuilds every dot from scratch, and a count of 0 leaves the container empty.
         */
        private fun buildDots(count: Int, active: Int) {
            bannerDots.removeAllViews()
            val ctx = itemView.context
            // Converts dp to pixels; at density 2.0 this gives 12 px, 16 px and 8 px.
            val dp6 = (6 * ctx.resources.displayMetrics.density).toInt()
            val dp8 = (8 * ctx.resources.displayMetrics.density).toInt()
            val dp4 = (4 * ctx.resources.displayMetrics.density).toInt()
            for (i in 0 until count) {
                val dot = ImageView(ctx)
                val size = if (i == active) dp8 else dp6
                dot.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = dp4
                    marginEnd = dp4
                }
                dot.setImageResource(
                    if (i == active) R.drawable.ic_dot_selected else R.drawable.ic_dot_unselected
                )
                bannerDots.addView(dot)
            }
        }
    }

    // ── adapter overrides ─────────────────────────────────────────────────────
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_header_main, parent, false)
        return HeaderVH(view)
    }

    override fun onBindViewHolder(holder: HeaderVH, position: Int) {
        holder.bind()
    }

    /**
     * There is always exactly one item, whatever the data.
     */
    override fun getItemCount() = 1

    override fun onViewAttachedToWindow(holder: HeaderVH) {
        super.onViewAttachedToWindow(holder)
        // Resumes the loop whenever the header scrolls back into the window.
        holder.startAutoScroll()
    }

    override fun onViewDetachedFromWindow(holder: HeaderVH) {
        super.onViewDetachedFromWindow(holder)
        // Stops posting while the header is off screen.
        holder.stopAutoScroll()
    }
}
