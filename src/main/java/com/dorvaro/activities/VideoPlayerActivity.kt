/*
 * Plays one video, either in an ExoPlayer for custom videos or in an embedded web player inside a
 * WebView for all others, and shows its details, like and dislike counts, and a list of other
 * videos. onCreate checks the network and the sign-in state, then loadVideo reads the intent
 * extras and picks the player. Recommendations and engagement tracking are posted to run after
 * that. Counts live in one Realtime Database node per video guid: transactions change them, and a
 * value listener mirrors them back into the views. Both players share the fullscreen state in
 * isFullscreen and customView, and back presses leave fullscreen before finishing. A watermark
 * with the user id moves on a repeating main-thread timer, and onDestroy stops the timer,
 * listener, player and WebView.
 */
package com.dorvaro.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.dorvaro.R
import com.dorvaro.adapter.RecommendedAdapter
import com.dorvaro.databinding.ActivityVideoPlayerBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.utils.AnalyticsHelper
import com.dorvaro.utils.NetworkUtils
import com.dorvaro.utils.PreferencesManager
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoPlayerActivity : AppCompatActivity() {

    /**
     * EXTRA_VIDEO must hold a parcelable VideoModel, or loadVideo finishes the activity. If
     * EXTRA_VIDEO_LIST is absent, it falls back to a list holding only the current video.
     */
    companion object {
        const val EXTRA_VIDEO = "extra_video"
        const val EXTRA_VIDEO_LIST = "extra_video_list"
        const val EXTRA_VIDEO_INDEX = "extra_video_index"
    }

    private lateinit var binding: ActivityVideoPlayerBinding
    private lateinit var database: FirebaseDatabase
    private lateinit var prefs: PreferencesManager
    private lateinit var recommendedAdapter: RecommendedAdapter
    /**
     * Obtained when the activity is constructed, so getCurrentUserId can use it before any setup
     * step runs.
     */
    private val auth = FirebaseAuth.getInstance()

    /**
     * Null while the web player is in use, and again after onDestroy releases it; every use goes
     * through a safe call.
     */
    private var exoPlayer: ExoPlayer? = null
    private var currentVideo: VideoModel? = null
    /**
     * Feeds the recommended list and is passed on to the next player instance, so the same list
     * follows the user from video to video.
     */
    private var videoList: ArrayList<VideoModel> = arrayListOf()
    /**
     * Set only in setupEngagements; the vote handlers and onDestroy guard against it being
     * uninitialized.
     */
    private lateinit var engagementRef: com.google.firebase.database.DatabaseReference
    /**
     * Kept so onDestroy can detach the same listener that setupEngagements attached.
     */
    private var engagementListener: ValueEventListener? = null

    /**
     * Seeded from the model's metadata in loadVideo and overwritten by ExoPlayer's
     * onVideoSizeChanged; enterFullscreen reads both to choose the orientation.
     */
    private var detectedVideoWidth = 0
    private var detectedVideoHeight = 0
    /**
     * True between enterFullscreen and exitFullscreen; handleBackAction and toggleFullscreen
     * branch on it.
     */
    private var isFullscreen = false

    // WebView specific for Fullscreen support
    private var customView: View? = null
    /**
     * customView is non-null only while the web page shows its own fullscreen view; its callback
     * must be told when that view goes away.
     */
    private var customViewCallback: android.webkit.WebChromeClient.CustomViewCallback? = null
    /**
     * Held in a field so handleBackAction can call onHideCustomView directly, just as the page
     * would.
     */
    private var webChromeClientInstance: android.webkit.WebChromeClient? = null

    // Dynamic Watermark
    private var watermarkRunnable: Runnable? = null
    /**
     * Bound to the main looper, so the repeating runnable can move the watermark view on the UI
     * thread.
     */
    private val watermarkHandler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Prevent screenshots and recent apps thumbnail
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Keeps the display awake for the whole time this activity is in front.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        database = FirebaseDatabase.getInstance()
        prefs = PreferencesManager.getInstance(this)

        // Registered before the connectivity and sign-in checks, so back presses go through
        // handleBackAction even on the early-return paths.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackAction()
            }
        })

        // When offline at start, loadVideo never runs, so no player, engagement listener or
        // watermark exists; dismissing the dialog finishes the activity.
        if (!NetworkUtils.isConnected(this)) {
            showNoInternetDialog()
            return
        }

        // Entry needs either a non-empty id from getCurrentUserId or the guest flag. Otherwise the
        // user is sent to LoginActivity, and this activity finishes so it is not left behind on
        // the back stack.
        if (getCurrentUserId().isEmpty() && !prefs.isGuest) {
            Toast.makeText(this, "Please sign in to watch content", Toast.LENGTH_LONG).show()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        loadVideo(intent)
        setupGlobalClicks()
        setupDynamicWatermark()
    }

    /**
     * Shows the id returned by getCurrentUserId, which is the literal guest label for guest plans.
     * The first move is posted at once, and each run schedules the next one.
     */
    private fun setupDynamicWatermark() {
        val uid = getCurrentUserId()
        // Without an id there is no watermark and no timer, so onDestroy finds watermarkRunnable
        // null.
        if (uid.isEmpty()) return

        binding.tvUserIdWatermark.text = uid
        binding.tvUserIdWatermark.visibility = View.VISIBLE

        watermarkRunnable = object : Runnable {
            override fun run() {
                moveWatermarkRandomly()
                // Random interval between 5 and 10 seconds
                val nextDelay = (5000..10000).random().toLong()
                // Self-reposting keeps the chain going until onDestroy removes the callbacks. Each
                // gap is drawn again, between 5 and 10 seconds.
                watermarkHandler.postDelayed(this, nextDelay)
            }
        }
        watermarkRunnable?.let { watermarkHandler.post(it) }
    }

    /**
     * Picks an x in 0..(container width − text width) and a y in the same way for height, then
     * animates there over 500 ms. Example: with a 1080 px container and 300 px text, x falls in
     * 0..780.
     */
    private fun moveWatermarkRandomly() {
        val container = binding.watermarkContainer
        val textView = binding.tvUserIdWatermark

        val containerWidth = container.width
        val containerHeight = container.height
        val viewWidth = textView.width
        val viewHeight = textView.height

        // Before the first layout, the container measures 0. That tick is skipped, and the next
        // scheduled tick tries again.
        if (containerWidth > 0 && containerHeight > 0) {
            // Pick a random position within bounds
            val maxX = (containerWidth - viewWidth).coerceAtLeast(0)
            val maxY = (containerHeight - viewHeight).coerceAtLeast(0)
            
            val randomX = (0..maxX).random().toFloat()
            val randomY = (0..maxY).random().toFloat()

            textView.animate()
                .x(randomX)
                .y(randomY)
                .setDuration(500)
                .start()
        }
    }

    /**
     * Three outcomes. Web fullscreen is closed through the chrome client, which itself calls
     * exitFullscreen. ExoPlayer fullscreen is exited directly. Otherwise the activity finishes
     * without a transition animation.
     */
    private fun handleBackAction() {
        if (isFullscreen) {
            if (customView != null) {
                // For Web Player Fullscreen
                webChromeClientInstance?.onHideCustomView()
            } else {
                exitFullscreen()
            }
        } else {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun loadVideo(intent: Intent) {
        // API 33 and later use the typed overload; older releases use the deprecated untyped one.
        currentVideo = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(EXTRA_VIDEO, VideoModel::class.java) else @Suppress("DEPRECATION") intent.getParcelableExtra<VideoModel>(EXTRA_VIDEO)

        // Nothing can be shown without a video, so the rest of setup is skipped.
        if (currentVideo == null) {
            finish()
            return
        }

        // Falls back to a one-item list of the current video, which leaves the recommended section
        // with nothing to show.
        videoList = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableArrayListExtra(EXTRA_VIDEO_LIST, VideoModel::class.java) ?: arrayListOf(currentVideo!!) else @Suppress("DEPRECATION") intent.getParcelableArrayListExtra(EXTRA_VIDEO_LIST) ?: arrayListOf(currentVideo!!)
        
        // Reset state for new video
        isFullscreen = false
        // A new video always starts in portrait, whatever orientation was in force before.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        // Initialize with metadata
        detectedVideoWidth = currentVideo!!.width
        // These are only starting values; for custom videos, the size reported by the player
        // replaces them.
        detectedVideoHeight = currentVideo!!.height

        setupInfo()

        // isCustomVideo picks the native player; every other video plays through the web embed.
        if (currentVideo!!.isCustomVideo) {
            setupExoPlayer()
        } else {
            setupWebViewPlayer()
        }

        // Runs on a later main-thread message. engagementRef therefore does not exist until then,
        // and like or dislike taps made earlier return without effect.
        binding.root.post {
            setupRecommended()
            setupEngagements()
        }
        
        AnalyticsHelper.logScreenPlayer(currentVideo!!.title)
        
        // The history write runs on the IO dispatcher in lifecycleScope, so it stays off the main
        // thread and is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            currentVideo?.let { prefs.addToWatchHistory(it) }
        }
    }

    /**
     * Used for an offline state at start or on a tap, for web main-frame load errors, and for
     * every ExoPlayer error. Both players are halted, and dismissing the dialog finishes the
     * activity.
     */
    private fun showNoInternetDialog() {
        exoPlayer?.stop()
        // Loading a blank page stops the embed's playback and network activity.
        binding.webViewPlayer.loadUrl("about:blank")
        com.dorvaro.utils.StatusDialog.show(
            context = this,
            config = com.dorvaro.utils.StatusDialog.Config(
                type = com.dorvaro.utils.StatusDialog.Type.ERROR,
                title = "No Internet Connection",
                message = "Please check your network settings and try again.",
                buttonText = "Exit Player",
                onDismiss = { finish() }
            )
        )
    }

    /**
     * The views text here comes from the model's metadata. For custom videos, the engagement
     * listener later replaces it with the database count.
     */
    private fun setupInfo() {
        val video = currentVideo ?: return
        binding.tvFullTitle.text = video.title
        binding.tvViews.text = getString(R.string.views_format, formatViews(video.views))
        binding.tvDate.text = formatDate(video.dateUploaded)
        Glide.with(this)
            .load(video.bestThumbnailUrl)
            .centerCrop()
            .into(binding.ivPlayerPlaceholder)
    }

    /**
     * Wires the overlay and action buttons; back goes through the same handleBackAction as the
     * system back press.
     */
    private fun setupGlobalClicks() {
        binding.btnBackOverlay.setOnClickListener { handleBackAction() }
        binding.btnMore.setOnClickListener { Toast.makeText(this, "Coming soon...", Toast.LENGTH_SHORT).show() }
        binding.btnLike.setOnClickListener { handleLikeAction() }
        binding.btnDislike.setOnClickListener { handleDislikeAction() }
        binding.btnShare.setOnClickListener { handleShareAction() }
    }

    /**
     * A tap starts a fresh instance of this activity with the same list and finishes this one.
     * Going back from the new video therefore skips the one just watched.
     */
    private fun setupRecommended() {
        recommendedAdapter = RecommendedAdapter { video ->
            if (!NetworkUtils.isConnected(this)) {
                showNoInternetDialog()
                return@RecommendedAdapter
            }
            val newIntent = Intent(this, VideoPlayerActivity::class.java).apply {
                putExtra(EXTRA_VIDEO, video)
                putParcelableArrayListExtra(EXTRA_VIDEO_LIST, videoList)
            }
            startActivity(newIntent)
            finish()
        }
        binding.rvRecommended.apply {
            layoutManager = LinearLayoutManager(this@VideoPlayerActivity)
            adapter = recommendedAdapter
        }
        
        val currentVideoId = currentVideo?.guid
        // Removes the current video by guid. Example: a list of 5 that includes the current video
        // shows 4 entries.
        val recommended = videoList.filter { it.guid != currentVideoId }
        
        // The section is only made visible here, when at least one other video remains.
        if (recommended.isNotEmpty()) {
            binding.sectionRecommended.visibility = View.VISIBLE
            recommendedAdapter.submitList(recommended)
        }
    }

    /**
     * Attaches a listener that reports the current node and then every change. Missing count
     * fields read as 0.
     */
    private fun setupEngagements() {
        val videoId = currentVideo?.guid ?: return
        // Engagements use their own database instance, separate from the default one held in
        // database.
        val dbUrl = "https://engagements-db.example"
        val engagementsDb = FirebaseDatabase.getInstance(dbUrl)
        // Path engagements/<guid>; the like, dislike and view handlers all write under this node.
        engagementRef = engagementsDb.getReference("engagements").child(videoId)

        engagementListener = engagementRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val likes = snapshot.child("likesCount").getValue(Int::class.java) ?: 0
                val dislikes = snapshot.child("dislikesCount").getValue(Int::class.java) ?: 0
                val viewsCount = snapshot.child("viewsCount").getValue(Long::class.java) ?: 0L

                binding.tvLikesCount.text = likes.toString()
                binding.tvDislikesCount.text = dislikes.toString()
                
                // Only custom videos take their view count from this node; other videos keep the
                // metadata count shown by setupInfo.
                if (currentVideo?.isCustomVideo == true) {
                    binding.tvViews.text = getString(R.string.views_format, formatViews(viewsCount))
                }

                val uid = getCurrentUserId()
                // Tints like cyan and dislike red when the user's id is in the matching map, and
                // white otherwise. With no id, the tint is left untouched.
                if (uid.isNotEmpty()) {
                    val likedBy = snapshot.child("likedBy").hasChild(uid)
                    val dislikedBy = snapshot.child("dislikedBy").hasChild(uid)
                    binding.ivLike.setColorFilter(if (likedBy) Color.CYAN else Color.WHITE)
                    binding.ivDislike.setColorFilter(if (dislikedBy) Color.RED else Color.WHITE)
                }
            }
            override fun onCancelled(error: DatabaseError) {}
        })

        // One increment each time this activity sets up a custom video, including arrivals from
        // the recommended list.
        if (currentVideo?.isCustomVideo == true) {
            incrementCustomViews()
        }
    }

    /**
     * A transaction reads the latest value and retries on conflict, so concurrent viewers do not
     * overwrite each other's increments. A missing count starts at 0 and becomes 1.
     */
    private fun incrementCustomViews() {
        engagementRef.child("viewsCount").runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val currentCount = mutableData.getValue(Long::class.java) ?: 0L
                mutableData.value = currentCount + 1
                return Transaction.success(mutableData)
            }
            override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {}
        })
    }

    /**
     * Prefers a non-empty Firebase uid. Otherwise the plan type picks a stored id, and guests get
     * a fixed label. An empty result means signed out to every caller.
     */
    private fun getCurrentUserId(): String {
        return auth.currentUser?.uid?.takeIf { it.isNotEmpty() } ?: when (prefs.planType) {
            "gold" -> prefs.goldUserId
            "hema" -> prefs.hemaUserId
            "guest" -> "Guest User"
            else -> ""
        }
    }

    /**
     * Toggles the user's like. Example: likes 10, dislikes 3, with the user in dislikedBy, gives
     * likes 11 and dislikes 2 and moves the user to likedBy. A second tap brings likes back to 10.
     */
    private fun handleLikeAction() {
        if (!NetworkUtils.isConnected(this)) {
            showNoInternetDialog()
            return
        }
        val userId = getCurrentUserId()
        // Guests are refused here even though getCurrentUserId returns a non-empty label for them.
        if (userId.isEmpty() || prefs.isGuest) {
            Toast.makeText(this, "Please sign in to like", Toast.LENGTH_SHORT).show()
            return
        }
        // engagementRef is set by setupEngagements, which is posted after the player starts; a tap
        // before that, or with no video loaded, has nothing to vote on.
        if (!::engagementRef.isInitialized) return
        // The transaction runs on the whole video node, so the counts and the membership maps
        // change together, and the whole step is retried on a concurrent write.
        engagementRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                var likes = mutableData.child("likesCount").getValue(Int::class.java) ?: 0
                var dislikes = mutableData.child("dislikesCount").getValue(Int::class.java) ?: 0
                val likedBy = mutableData.child("likedBy")
                val dislikedBy = mutableData.child("dislikedBy")

                if (likedBy.hasChild(userId)) {
                    likes--
                    likedBy.child(userId).value = null
                } else {
                    likes++
                    likedBy.child(userId).value = true
                    if (dislikedBy.hasChild(userId)) {
                        dislikes--
                        dislikedBy.child(userId).value = null
                    }
                }
                // Clamps at zero when a stored count lags behind the maps. Example: likesCount is
                // missing, so it reads 0, while the user is in likedBy; 0 − 1 gives −1, which is
                // saved as 0.
                mutableData.child("likesCount").value = max(0, likes)
                mutableData.child("dislikesCount").value = max(0, dislikes)
                return Transaction.success(mutableData)
            }
            override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {}
        })
    }

    /**
     * Mirror of handleLikeAction with the roles swapped: it toggles the dislike and removes any
     * existing like by the same user.
     */
    private fun handleDislikeAction() {
        if (!NetworkUtils.isConnected(this)) {
            showNoInternetDialog()
            return
        }
        val userId = getCurrentUserId()
        if (userId.isEmpty() || prefs.isGuest) {
            Toast.makeText(this, "Please sign in to dislike", Toast.LENGTH_SHORT).show()
            return
        }
        // Same early return as in handleLikeAction, for a tap made before setupEngagements has
        // run.
        if (!::engagementRef.isInitialized) return
        engagementRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                var likes = mutableData.child("likesCount").getValue(Int::class.java) ?: 0
                var dislikes = mutableData.child("dislikesCount").getValue(Int::class.java) ?: 0
                val likedBy = mutableData.child("likedBy")
                val dislikedBy = mutableData.child("dislikedBy")

                // Example: dislikes 2, likes 5, with the user in likedBy and not in dislikedBy,
                // gives dislikes 3 and likes 4.
                if (dislikedBy.hasChild(userId)) {
                    dislikes--
                    dislikedBy.child(userId).value = null
                } else {
                    dislikes++
                    dislikedBy.child(userId).value = true
                    if (likedBy.hasChild(userId)) {
                        likes--
                        likedBy.child(userId).value = null
                    }
                }
                mutableData.child("likesCount").value = max(0, likes)
                mutableData.child("dislikesCount").value = max(0, dislikes)
                return Transaction.success(mutableData)
            }
            override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {}
        })
    }

    /**
     * Builds a text message from the title and a link keyed by the video's guid, then opens the
     * system chooser. Nothing happens when no video is loaded.
     */
    private fun handleShareAction() {
        val title = currentVideo?.title ?: return
        val shareText = "Check out this video: $title\n\nhttps://cdn.videoshare.example/video/${currentVideo?.guid}"
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebViewPlayer() {
        // The WebView and back overlay are shown before the guid check, so a video with no guid
        // leaves an empty player with a working back button.
        binding.webViewPlayer.visibility = View.VISIBLE
        binding.playerView.visibility = View.GONE
        binding.btnBackOverlay.visibility = View.VISIBLE

        val videoId = currentVideo?.guid ?: return
        // The stored library id and the video guid form the embed address, which asks for
        // autoplay.
        val libraryId = prefs.selectedLibraryApiId
        
        val embedUrl = "https://iframe.mediadelivery.net/embed/$libraryId/$videoId?autoplay=true"

        binding.webViewPlayer.apply {
            setBackgroundColor(Color.BLACK)
            // The embed needs JavaScript and DOM storage. Dropping the user-gesture requirement
            // lets autoplay start without a tap.
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            
            // Handles the page's fullscreen requests by putting the page's own view over the whole
            // window.
            webChromeClientInstance = object : android.webkit.WebChromeClient() {
                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    // A second request while one view is showing is rejected at once through its
                    // callback, so only one custom view exists at a time.
                    if (customView != null) {
                        callback?.onCustomViewHidden()
                        return
                    }
                    customView = view
                    customViewCallback = callback
                    
                    // Handle fullscreen
                    enterFullscreen()
                    
                    val decor = window.decorView as FrameLayout
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The custom view goes onto the decor view, above the whole activity layout.
                    decor.addView(customView, params)
                    
                    // Keep watermark visible over custom view
                    val watermark = binding.watermarkContainer
                    (watermark.parent as? ViewGroup)?.removeView(watermark)
                    // A view can have only one parent, so the watermark is detached first. It is
                    // added after the custom view so that it draws on top.
                    decor.addView(watermark)
                }

                // Reverses onShowCustomView and puts the watermark back into playerContainer.
                // customView is cleared before the callback and exitFullscreen, so
                // handleBackAction sees the non-fullscreen state afterwards.
                override fun onHideCustomView() {
                    if (customView == null) return
                    val decor = window.decorView as FrameLayout
                    decor.removeView(customView)
                    
                    // Move watermark back to container
                    val watermark = binding.watermarkContainer
                    decor.removeView(watermark)
                    binding.playerContainer.addView(watermark)
                    
                    customView = null
                    customViewCallback?.onCustomViewHidden()
                    exitFullscreen()
                }
            }

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    binding.layoutLoading.visibility = View.VISIBLE
                    binding.layoutLoading.alpha = 1f
                    // The player and back overlay stay hidden under the loading layer until
                    // onPageFinished fades it out over 300 ms and shows them again.
                    binding.webViewPlayer.visibility = View.INVISIBLE
                    binding.btnBackOverlay.visibility = View.INVISIBLE
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    binding.layoutLoading.animate().alpha(0f).setDuration(300).withEndAction {
                        binding.layoutLoading.visibility = View.GONE
                        binding.webViewPlayer.visibility = View.VISIBLE
                        binding.btnBackOverlay.visibility = View.VISIBLE
                    }
                }
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Only main-frame failures open the dialog; failed sub-resources of the embed
                    // are ignored.
                    if (request?.isForMainFrame == true) {
                        showNoInternetDialog()
                    }
                }
            }
            // Both clients are set before loadUrl, so the first page's start and finish events
            // reach them.
            setWebChromeClient(webChromeClientInstance)
            loadUrl(embedUrl)
        }
    }

    private fun setupExoPlayer() {
        binding.playerView.visibility = View.VISIBLE
        binding.webViewPlayer.visibility = View.GONE
        // The controller's own back button takes the place of the overlay here.
        binding.btnBackOverlay.visibility = View.GONE

        val player = ExoPlayer.Builder(this)
            .setTrackSelector(androidx.media3.exoplayer.trackselection.DefaultTrackSelector(this))
            .build()
        binding.playerView.player = player
        
        // Setup Custom Buttons in Media3 Controller
        binding.playerView.findViewById<View>(R.id.btnBack)?.setOnClickListener { handleBackAction() }
        binding.playerView.findViewById<View>(R.id.btnFullscreen)?.setOnClickListener { toggleFullscreen() }
        binding.playerView.findViewById<android.widget.TextView>(R.id.tvVideoTitle)?.text = currentVideo?.title
        // The empty listener consumes taps on the top bar so they do not reach the player view
        // beneath it.
        binding.playerView.findViewById<View>(R.id.controlsTop)?.setOnClickListener {
            // Consume taps on the top area
        }

        // Setup Speed Button
        val btnSpeed = binding.playerView.findViewById<View>(R.id.btnSpeed)
        val tvCurrentSpeed = binding.playerView.findViewById<android.widget.TextView>(R.id.tvCurrentSpeed)
        // Cycles the speed 1.0 → 1.5 → 2.0 → 0.5 → 1.0; any other value resets to 1.0. The label
        // then reads, for example, "1.5x".
        btnSpeed?.setOnClickListener {
            currentPlaybackSpeed = when (currentPlaybackSpeed) {
                1.0f -> 1.5f
                1.5f -> 2.0f
                2.0f -> 0.5f
                else -> 1.0f
            }
            player.playbackParameters = androidx.media3.common.PlaybackParameters(currentPlaybackSpeed)
            tvCurrentSpeed?.text = "${currentPlaybackSpeed}x"
        }

        val mediaItem = MediaItem.fromUri(currentVideo!!.bestStreamUrl)
        player.setMediaItem(mediaItem)
        // With playWhenReady set before prepare, playback starts as soon as enough media is
        // buffered.
        player.playWhenReady = true
        player.prepare()

        player.addListener(object : androidx.media3.common.Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    // Buffering shows the loading layer fully opaque; reaching the ready state
                    // fades it out over 400 ms and then removes it.
                    androidx.media3.common.Player.STATE_BUFFERING -> {
                        binding.layoutLoading.visibility = View.VISIBLE
                        binding.layoutLoading.alpha = 1f
                    }
                    androidx.media3.common.Player.STATE_READY -> {
                        binding.layoutLoading.animate().alpha(0f).setDuration(400).withEndAction {
                            binding.layoutLoading.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onVideoSizeChanged(videoSize: androidx.media3.common.VideoSize) {
                // The real decoded size replaces the metadata values, so a later enterFullscreen
                // picks the correct orientation.
                detectedVideoWidth = videoSize.width
                detectedVideoHeight = videoSize.height
            }

            override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                showNoInternetDialog()
            }
        })
        // Stored only once fully configured; onPause and onDestroy reach the player through this
        // field.
        exoPlayer = player
    }
    
    /**
     * Shared by the speed button's taps; it starts at normal speed.
     */
    private var currentPlaybackSpeed = 1f

    private fun toggleFullscreen() {
        if (isFullscreen) {
            exitFullscreen()
        } else {
            enterFullscreen()
        }
    }

    private fun enterFullscreen() {
        isFullscreen = true
        // Portrait only when the video is taller than wide and its width is known. Examples:
        // 720×1280 gives portrait; 1920×1080 or 0×0 gives sensor landscape.
        val isPortrait = detectedVideoHeight > detectedVideoWidth && detectedVideoWidth > 0
        requestedOrientation = if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        hideSystemUI()
        binding.layoutVideoInfo.visibility = View.GONE
        
        // Drops the 16:9 ratio and pins the container's bottom to the parent; with both sizes at
        // 0, meaning match constraints, the player fills the screen.
        if (currentVideo?.isCustomVideo == true) {
            val set = androidx.constraintlayout.widget.ConstraintSet()
            set.clone(binding.playerRootLayout)
            set.setDimensionRatio(R.id.playerContainer, null)
            set.constrainHeight(R.id.playerContainer, 0)
            set.constrainWidth(R.id.playerContainer, 0)
            set.connect(R.id.playerContainer, androidx.constraintlayout.widget.ConstraintSet.BOTTOM, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, androidx.constraintlayout.widget.ConstraintSet.BOTTOM)
            set.applyTo(binding.playerRootLayout)
        }
        
        // Ensure back button and stuff are visible for WebView
        if (currentVideo?.isCustomVideo != true) {
            binding.btnBackOverlay.visibility = View.VISIBLE
        }
    }

    private fun exitFullscreen() {
        isFullscreen = false
        showSystemUI()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Undoes enterFullscreen by putting back the "H,16:9" ratio and clearing the bottom
        // constraint, so the container returns to its inline height.
        if (currentVideo?.isCustomVideo == true) {
            val set = androidx.constraintlayout.widget.ConstraintSet()
            set.clone(binding.playerRootLayout)
            set.setDimensionRatio(R.id.playerContainer, "H,16:9")
            set.constrainHeight(R.id.playerContainer, 0)
            set.constrainWidth(R.id.playerContainer, 0)
            set.clear(R.id.playerContainer, androidx.constraintlayout.widget.ConstraintSet.BOTTOM)
            set.applyTo(binding.playerRootLayout)
            binding.btnBackOverlay.visibility = View.GONE
        } else {
            binding.btnBackOverlay.visibility = View.VISIBLE
        }
        binding.layoutVideoInfo.visibility = View.VISIBLE
    }

    private fun hideSystemUI() {
        // API 30 and later hide both bar types through the insets controller and let a swipe show
        // them briefly; older releases use the deprecated immersive-sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    private fun showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Reverses hideSystemUI, letting the layout fit the system windows again and showing
            // both bars.
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.show(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Examples: 1,234,567 gives "1.2M", 15,300 gives "15.3K", 999 gives "999". Locale.US keeps a
     * dot as the decimal separator.
     */
    private fun formatViews(v: Long) = when { v >= 1_000_000 -> String.format(Locale.US, "%.1fM", v / 1_000_000.0); v >= 1_000 -> String.format(Locale.US, "%.1fK", v / 1_000.0); else -> v.toString() }
    /**
     * Parses the "yyyy-MM-dd'T'HH:mm:ss" form and prints it as "MMM dd, yyyy". Any parse failure
     * shows the first 10 characters of the raw text instead.
     */
    private fun formatDate(raw: String): String { return try { val inp = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()); val out = java.text.SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()); out.format(inp.parse(raw)!!) } catch (e: Exception) { raw.take(10) } }

    /**
     * Only the ExoPlayer is paused here; the WebView player is not touched.
     */
    override fun onPause() { super.onPause(); exoPlayer?.pause() }
    override fun onDestroy() {
        // Stops the watermark chain, since the handler would otherwise keep reposting against a
        // destroyed activity.
        watermarkRunnable?.let { watermarkHandler.removeCallbacks(it) }
        // engagementRef is never set when setup stopped early, and reading it then throws; the
        // catch turns that case into a no-op.
        try { engagementListener?.let { engagementRef.removeEventListener(it) } } catch (e: Exception) {}
        exoPlayer?.let { it.stop(); it.release() }
        exoPlayer = null
        // Blanks and clears the WebView before destroying it, so the embed stops before the view
        // is released.
        binding.webViewPlayer.apply { stopLoading(); loadUrl("about:blank"); clearHistory(); removeAllViews(); destroy() }
        super.onDestroy()
    }
}
