/*
 * Shows a vertical feed of short videos mixed with ad entries, both read from one list of
 * ReelModel that an AsyncListDiffer diffs off the main thread. Each entry's isAd flag picks the
 * view type, so onCreateViewHolder builds either a ReelViewHolder or an AdViewHolder, and bind
 * only fills in text, images and listeners. Playback is driven from outside through ReelPlayer: a
 * holder builds its ExoPlayer lazily on the first play(), pauses it when its view leaves the
 * window, and tears it down in release() when the view is recycled. Reel holders also keep a
 * Firebase Realtime Database listener on their reel's engagement node while bound.
 */
package com.dorvaro.adapter

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.R
import com.dorvaro.databinding.ItemAdBinding
import com.dorvaro.databinding.ItemReelBinding
import com.dorvaro.model.AdModel
import com.dorvaro.model.ReelModel
import com.dorvaro.utils.VideoCacheManager
import java.util.Locale

/**
 * The click callbacks are wired up inside the holders' bind methods; onAdImpression fires once
 * each time an AdViewHolder is bound to an ad id it does not already hold.
 */
class ReelAdapter(
    val userId: String,
    val onLikeClick: (ReelModel) -> Unit,
    private val onDislikeClick: (ReelModel) -> Unit,
    private val onUploadClick: () -> Unit,
    private val onUserClick: (ReelModel) -> Unit,
    private val onAdClick: (AdModel) -> Unit,
    private val onAdImpression: (AdModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val db = FirebaseDatabase.getInstance("https://streamapp-db.example/")
    /**
     * Parent of the per-reel engagement nodes; children are keyed by the reel id after getSafeId
     * has replaced the characters that database keys reject.
     */
    private val engagementRef: DatabaseReference = db.getReference("engagements")

    /**
     * Every position lookup reads differ.currentList, so counts, view types and binds all see the
     * same snapshot that produced the last dispatched update.
     */
    private val differ = AsyncListDiffer(this, ReelDiffCallback())

    /**
     * Diffing runs on a background thread; commitCallback runs once the new list is committed and
     * its updates dispatched, so callers can act on positions that exist only in the new list.
     */
    fun submitList(list: List<ReelModel>, commitCallback: Runnable? = null) {
        differ.submitList(list, commitCallback)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun getItemViewType(position: Int): Int {
        // Ad entries map to VIEW_TYPE_AD (1), all others to VIEW_TYPE_REEL (0); onCreateViewHolder
        // builds a reel holder for any type other than 1.
        return if (differ.currentList[position].isAd) VIEW_TYPE_AD else VIEW_TYPE_REEL
    }

    fun getReelAt(position: Int): ReelModel? {
        // Bounds-checked so NO_POSITION (-1), or index 5 on a 5-item list, returns null instead of
        // throwing.
        return if (position in 0 until differ.currentList.size) {
            differ.currentList[position]
        } else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_AD) {
            val binding = ItemAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AdViewHolder(binding)
        } else {
            val binding = ItemReelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ReelViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getReelAt(position) ?: return
        val ad = item.adModel
        when (holder) {
            is ReelViewHolder -> holder.bind(item)
            is AdViewHolder -> if (ad != null) holder.bind(ad)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only pauses, so the player and its buffer survive and scrolling back resumes without
        // rebuilding.
        if (holder is ReelPlayer) {
            holder.pause()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Frees the player and database listener; since release also clears the stored id, the
        // next bind onto this holder runs its full setup.
        if (holder is ReelPlayer) {
            holder.release()
        }
    }

    inner class ReelViewHolder(val binding: ItemReelBinding) : RecyclerView.ViewHolder(binding.root), ReelPlayer {
        var exoPlayer: ExoPlayer? = null
        private var currentReelId: String? = null
        private var currentVideoUrl: String? = null
        private var engagementListener: ValueEventListener? = null
        var isLiked = false
        /**
         * Posts progressRunnable on the main thread; pause and release remove it again.
         */
        val handler = Handler(Looper.getMainLooper())
        
        private val gestureDetector: GestureDetector = GestureDetector(binding.root.context, ReelGestureListener(this, this@ReelAdapter))
        private val progressRunnable: ReelProgressRunnable = ReelProgressRunnable(this)

        /**
         * Username and caption are refreshed on every call; the rest runs only when the reel id
         * differs from the one already bound.
         */
        fun bind(reel: ReelModel) {
            val reelId = reel.id ?: ""
            binding.tvUsername.text = binding.root.context.getString(R.string.username_format, reel.username ?: "User")
            binding.tvCaption.text = reel.caption ?: ""

            // Rebinding the same reel, as after a content-only change, keeps the running player
            // and listeners; the click lambdas keep the reel object from the earlier bind.
            if (currentReelId == reelId) {
                return
            }

            // Must run before currentReelId is reassigned, because release uses the old id to find
            // the node its engagement listener sits on.
            release()

            currentReelId = reelId
            // Only the URL is stored here; the player is built in play(), so binding rows that
            // never play starts no video load.
            currentVideoUrl = reel.videoUrl

            binding.btnLike.setOnClickListener {
                isLiked = !isLiked
                updateLikeUi(isLiked)
                onLikeClick(reel)
            }

            binding.btnDislike.setOnClickListener { onDislikeClick(reel) }
            binding.btnUpload.setOnClickListener { onUploadClick() }
            binding.tvUsername.setOnClickListener { onUserClick(reel) }

            // Every touch on the player view goes to the gesture detector, and returning true
            // keeps the following MOVE and UP events of that gesture coming to this listener.
            binding.playerView.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                true 
            }

            // Both overlays are shown up front so the row is not blank before the video's first
            // frame.
            binding.itemLoading.visibility = View.VISIBLE
            binding.ivThumbnail.visibility = View.VISIBLE
            
            if (!reel.thumbnailUrl.isNullOrEmpty()) {
                Glide.with(binding.root.context)
                    .load(reel.thumbnailUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(binding.ivThumbnail)
            } else {
                // Clearing cancels any pending load for this reused view, so a thumbnail requested
                // for the previous reel cannot land after the black fill.
                Glide.with(binding.root.context).clear(binding.ivThumbnail)
                binding.ivThumbnail.setImageResource(R.color.black)
            }
            
            setupSeekableProgressBar()

            if (reelId.isNotEmpty()) {
                setupEngagement(reelId)
            }
        }

        fun showHeartAnimation() {
            binding.ivHeart.visibility = View.VISIBLE
            binding.ivHeart.alpha = 0.8f
            binding.ivHeart.scaleX = 0f
            binding.ivHeart.scaleY = 0f
            binding.ivHeart.animate()
                .scaleX(1.2f).scaleY(1.2f).alpha(1.0f)
                .setDuration(300)
                .withEndAction {
                    binding.ivHeart.animate()
                        .scaleX(0f).scaleY(0f).alpha(0.0f)
                        .setDuration(300)
                        .start()
                }
                .start()
        }

        private fun setupSeekableProgressBar() {
            // The bar is scaled 0 to 1000: a touch at x=270 on a 540 px bar gives 500, and with a
            // 60000 ms duration seeks to 30000 ms. coerceIn clamps drags past either edge. Before
            // the duration is known it is not positive, so only the bar moves. DOWN and MOVE
            // return true to keep getting the gesture; other actions return false.
            binding.reelProgress.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    val width = view.width
                    if (width > 0) {
                        val progress = (event.x / width * 1000).coerceIn(0f, 1000f)
                        exoPlayer?.let { player ->
                            val duration = player.duration
                            if (duration > 0) player.seekTo((progress / 1000f * duration).toLong())
                        }
                        binding.reelProgress.setProgress(progress.toInt())
                    }
                    true
                } else false
            }
        }

        /**
         * Does nothing until play() has built a player.
         */
        fun togglePlayPause() {
            exoPlayer?.let {
                if (it.isPlaying) {
                    it.pause()
                    showPlayPauseIcon(true)
                } else {
                    it.play()
                    showPlayPauseIcon(false)
                }
            }
        }

        /**
         * The icon appears at full opacity; when playback resumes it fades out over 300 ms, and
         * while paused it stays visible.
         */
        private fun showPlayPauseIcon(isPaused: Boolean) {
            binding.ivPlayPause.visibility = View.VISIBLE
            binding.ivPlayPause.alpha = 1.0f
            binding.ivPlayPause.setImageResource(R.drawable.ic_play_arrow)
            if (!isPaused) binding.ivPlayPause.animate().alpha(0f).setDuration(300).start()
        }

        private fun getSafeId(id: String): String {
            // Realtime Database keys cannot contain '.', '#', '$', '[' or ']', so each becomes
            // '_'; for example "a.b#c" becomes "a_b_c".
            return id.replace(".", "_").replace("#", "_").replace("$", "_").replace("[", "_").replace("]", "_")
        }

        private fun setupEngagement(reelId: String) {
            val safeId = getSafeId(reelId)
            // Detaches any earlier listener from the same node first, so one holder never keeps
            // two listeners on it.
            engagementListener?.let { engagementRef.child(safeId).removeEventListener(it) }
            engagementListener = engagementRef.child(safeId).addValueEventListener(EngagementValueListener(this, this@ReelAdapter))
        }

        fun updateLikeUi(liked: Boolean) {
            // The hex literals are Longs beyond Int range; toInt wraps them into the signed ARGB
            // ints setColorFilter takes, pink when liked and white otherwise.
            binding.ivLike.setColorFilter(if (liked) 0xFFFF007F.toInt() else 0xFFFFFFFF.toInt())
        }

        private fun incrementViews(reelId: String) {
            val safeId = getSafeId(reelId)
            // A transaction lets concurrent viewers update viewsCount without overwriting each
            // other, since Firebase reruns the handler when the stored value changed underneath
            // it.
            engagementRef.child(safeId).child("viewsCount").runTransaction(com.dorvaro.activities.ViewCountTransactionHandler())
        }

        /**
         * For example 1_500 gives "1.5K", 2_345_678 gives "2.3M" and 999 stays "999"; Locale.US
         * keeps '.' as the decimal separator.
         */
        fun formatCount(count: Long): String {
            return when {
                count >= 1_000_000 -> String.format(Locale.US, "%.1fM", count / 1_000_000.0)
                count >= 1_000 -> String.format(Locale.US, "%.1fK", count / 1_000.0)
                else -> count.toString()
            }
        }

        private fun setupPlayer(videoUrl: String) {
            exoPlayer?.release()
            val context = binding.root.context
            
            // Buffers 2 to 15 seconds ahead, starts playback once 1 s is buffered and resumes
            // after a stall once 2 s is buffered; time limits take priority over the byte-size
            // target.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(2000, 15000, 1000, 2000)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()

            val renderersFactory = DefaultRenderersFactory(context)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

            val cacheDataSourceFactory = VideoCacheManager.getCacheDataSourceFactory(context)
            // Media is fetched through the data source factory from VideoCacheManager.
            val mediaSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory)

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build()

            exoPlayer = ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(loadControl)
                .setAudioAttributes(audioAttributes, true)
                .setHandleAudioBecomingNoisy(true)
                .build().apply {
                    volume = 1.0f
                    val mediaItem = MediaItem.fromUri(videoUrl)
                    setMediaItem(mediaItem)
                    // The reel loops until paused or released.
                    repeatMode = Player.REPEAT_MODE_ONE
                    prepare()
                    addListener(PlayerStateListener(this@ReelViewHolder, this))
                }
            binding.playerView.player = exoPlayer
        }

        override fun play() {
            // The first play after a bind builds the player and counts one view; later plays after
            // a pause reuse it and count nothing. After release the URL is cleared, so another
            // bind is needed before play can build again.
            if (exoPlayer == null && !currentVideoUrl.isNullOrEmpty()) {
                setupPlayer(currentVideoUrl!!)
                currentReelId?.let { incrementViews(it) }
            }
            exoPlayer?.apply {
                volume = 1.0f
                playWhenReady = true
                play()
                // Starts the progress updates that pause and release cancel.
                handler.post(progressRunnable)
            }
        }

        override fun pause() {
            exoPlayer?.apply {
                playWhenReady = false // Ensure playback stays paused
                pause()
            }
            handler.removeCallbacks(progressRunnable)
        }

        override fun release() {
            // Callbacks are cancelled before the player goes away, and the listener is removed
            // using currentReelId before that id is cleared below.
            handler.removeCallbacks(progressRunnable)
            currentReelId?.let { rid -> engagementListener?.let { engagementRef.child(getSafeId(rid)).removeEventListener(it) } }
            engagementListener = null
            exoPlayer?.let {
                it.stop()
                it.release()
            }
            exoPlayer = null
            // Detaching the view keeps it from holding a released player.
            binding.playerView.player = null
            currentReelId = null
            currentVideoUrl = null
        }
    }

    inner class AdViewHolder(val binding: ItemAdBinding) : RecyclerView.ViewHolder(binding.root), ReelPlayer {
        private var exoPlayer: ExoPlayer? = null
        private var currentAd: AdModel? = null
        /**
         * Not reset by bind or release, so the mute choice carries over to later ads shown in this
         * holder.
         */
        private var isMuted = false

        fun bind(ad: AdModel) {
            // Same ad id means nothing to redo, including the impression; after release currentAd
            // is null, so rebinding the same ad reports a new impression.
            if (currentAd?.id == ad.id) return
            release()
            currentAd = ad

            onAdImpression(ad)

            binding.tvAdName.text = ad.name?.takeIf { it.isNotBlank() } ?: "Sponsored"
            binding.btnCTA.text = ad.ctaText?.takeIf { it.isNotBlank() } ?: "Learn More"
            binding.adLoading.visibility = View.VISIBLE

            val clickListener = View.OnClickListener { onAdClick(ad) }
            binding.btnCTA.setOnClickListener(clickListener)
            binding.root.setOnClickListener(clickListener)

            // Compared case-insensitively; any other type, including null, takes the image branch,
            // which loads mediaUrl as a picture.
            if (ad.type.equals("VIDEO", ignoreCase = true)) {
                binding.ivAdImage.visibility = View.VISIBLE
                binding.playerView.visibility = View.VISIBLE
                binding.ivMute.visibility = View.VISIBLE
                
                // Applied to the current player if one exists; setupPlayer and play reapply
                // isMuted so a player built later picks it up.
                binding.ivMute.setOnClickListener {
                    isMuted = !isMuted
                    exoPlayer?.volume = if (isMuted) 0f else 1f
                    binding.ivMute.alpha = if (isMuted) 0.5f else 1.0f
                }

                // The thumbnail fills ivAdImage while the player itself is not built until play().
                if (!ad.thumbnailUrl.isNullOrEmpty()) {
                    binding.ivAdImage.visibility = View.VISIBLE
                    Glide.with(binding.root.context)
                        .load(ad.thumbnailUrl)
                        .fitCenter()
                        .into(binding.ivAdImage)
                }
            } else {
                binding.ivAdImage.visibility = View.VISIBLE
                binding.playerView.visibility = View.GONE
                binding.ivMute.visibility = View.GONE
                
                Glide.with(binding.root.context)
                    .load(ad.mediaUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .placeholder(R.color.black)
                    .error(R.drawable.ic_error)
                    .listener(AdBindRequestListener(this))
                    .into(binding.ivAdImage)
            }
        }

        /**
         * Uses the builder's default load control and media source factory.
         */
        private fun setupPlayer(videoUrl: String) {
            exoPlayer?.release()
            val context = binding.root.context
            
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build()

            exoPlayer = ExoPlayer.Builder(context)
                .setAudioAttributes(audioAttributes, true)
                .setHandleAudioBecomingNoisy(true)
                .build().apply {
                    setMediaItem(MediaItem.fromUri(videoUrl))
                    repeatMode = Player.REPEAT_MODE_ONE
                    volume = if (isMuted) 0f else 1f
                    prepare()
                    addListener(AdPlayerListener(this@AdViewHolder))
                }
            binding.playerView.player = exoPlayer
        }

        override fun play() {
            // Does nothing for an unbound holder, an image ad or a video ad with a null mediaUrl.
            val ad = currentAd ?: return
            if (ad.type.equals("VIDEO", ignoreCase = true)) {
                val url = ad.mediaUrl
                if (url != null && exoPlayer == null) {
                    setupPlayer(url)
                }
                exoPlayer?.apply {
                    volume = if (isMuted) 0f else 1f
                    playWhenReady = true
                    play()
                }
            }
        }

        override fun pause() {
            exoPlayer?.apply {
                playWhenReady = false
                pause()
            }
        }

        override fun release() {
            exoPlayer?.apply {
                stop()
                release()
            }
            exoPlayer = null
            binding.playerView.player = null
            currentAd = null
        }
    }

    /**
     * Lets the adapter pause and release either holder type without checking which kind it is.
     */
    interface ReelPlayer {
        fun play()
        fun pause()
        fun release()
    }

    class ReelDiffCallback : DiffUtil.ItemCallback<ReelModel>() {
        /**
         * Two ads match by their ad id; any other pair, including an ad against a reel, matches by
         * ReelModel.id.
         */
        override fun areItemsTheSame(oldItem: ReelModel, newItem: ReelModel): Boolean {
            return if (oldItem.isAd && newItem.isAd) {
                oldItem.adModel?.id == newItem.adModel?.id
            } else {
                oldItem.id == newItem.id
            }
        }
        /**
         * Relies on ReelModel's equals; a false result triggers a rebind, which only refreshes
         * username and caption when the reel id is unchanged.
         */
        override fun areContentsTheSame(oldItem: ReelModel, newItem: ReelModel): Boolean = oldItem == newItem
    }

    companion object {
        private const val VIEW_TYPE_REEL = 0
        private const val VIEW_TYPE_AD = 1
    }
}
