/*
 * Shows a vertically paged feed of reels, read once from the database, with entries that have no
 * id or are hidden left out, and more shuffles of baseReels added as the user nears the end. For
 * eligible plans, the ad settings and then the ad list are fetched before reels load, so injectAds
 * has the interval values and a filled weighted pool. When a page is selected, its holder plays,
 * the other attached holders pause, and caching around that page starts on the IO dispatcher.
 * Likes, dislikes, ad impressions and ad clicks are written through database transactions, and
 * guests get a login prompt for restricted actions.
 */
package com.dorvaro.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.R
import com.dorvaro.adapter.ReelAdapter
import com.dorvaro.databinding.ActivityReelsBinding
import com.dorvaro.model.AdModel
import com.dorvaro.model.ReelModel
import com.dorvaro.network.RetrofitClient
import com.dorvaro.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReelsActivity : AppCompatActivity() {
    lateinit var binding: ActivityReelsBinding
    lateinit var reelAdapter: ReelAdapter
    /**
     * The full paged list, ad entries included. Its emptiness also picks the shorter first-ad
     * interval in injectAds.
     */
    val reelsList = mutableListOf<ReelModel>()
    /**
     * Source that appendMoreReels reshuffles. While it is empty, no further pages are added.
     */
    val baseReels = mutableListOf<ReelModel>()
    private lateinit var database: DatabaseReference
    private lateinit var prefs: PreferencesManager
    
    /**
     * Ads that passed the status, media and date checks in the last fetch. While it is empty,
     * injectAds returns its input unchanged.
     */
    private val activeAds = mutableListOf<AdModel>()
    /**
     * Each active ad repeated by its clamped weight, shuffled, taken from the front and rebuilt
     * once empty.
     */
    private val adPool = mutableListOf<AdModel>()
    /**
     * These defaults apply until fetchAdConfig runs, and stay for any field the config lacks.
     */
    private var adDailyLimit = 5
    private var adIntervalMin = 4
    private var adIntervalMax = 8

    /**
     * Passed with each video id to getVideoDetails in isReadyForPlayback.
     */
    private val streamLibraryId = 0L
    private val streamAccessKey = "YOUR_STREAM_ACCESS_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = PreferencesManager.getInstance(this)
        database = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("reels")
        setupViewPager()
        setupBottomNav()
        val specificReelId = intent.getStringExtra("REEL_ID")
        // Each fetch starts the next from its own callback: ad config, then ads, then reels. A
        // cancelled fetch still continues the chain, but if the activity is finishing, neither
        // callback continues and reels are not loaded.
        if (shouldShowAds()) { fetchAdConfig { fetchAds { loadReels(specificReelId) } } } else loadReels(specificReelId)
        binding.btnBack.setOnClickListener { finish() }
        binding.fabUpload.visibility = View.GONE
        binding.btnEmptyUpload.setOnClickListener { startActivity(Intent(this, UploadReelActivity::class.java)) }
    }

    private fun setupBottomNav() {
        binding.bottomNav.selectedItemId = R.id.nav_reels
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Every branch that leaves this screen first releases all attached players.
                R.id.nav_home -> { allHoldersRelease(); finish(); true }
                R.id.nav_reels -> true
                // Guests stay on this screen and only see the login dialog.
                R.id.nav_videos -> { if (prefs.isGuest) showLoginRequiredDialog() else { allHoldersRelease(); startActivity(Intent(this, CustomVideosActivity::class.java)); finish() }; true }
                R.id.nav_library -> { if (prefs.isGuest) showLoginRequiredDialog() else { allHoldersRelease(); finish() }; true }
                R.id.nav_profile -> { if (prefs.isGuest) showLoginRequiredDialog() else { allHoldersRelease(); startActivity(Intent(this, ProfileActivity::class.java)); finish() }; true }
                else -> false
            }
        }
    }

    private fun setupViewPager() {
        // The callbacks are positional (like, dislike, upload, open the poster's reels, ad click,
        // ad impression), so their order must match ReelAdapter's constructor.
        reelAdapter = ReelAdapter(getUserId(),
            { reel -> reel.id?.let { handleEngagement(it, "like") } },
            { reel -> reel.id?.let { handleEngagement(it, "dislike") } },
            { startActivity(Intent(this, UploadReelActivity::class.java)) },
            { reel -> if (prefs.isGuest) showLoginRequiredDialog() else { val intent = Intent(this, com.dorvaro.activities.UserReelsActivity::class.java); intent.putExtra("USER_ID", reel.userId ?: ""); intent.putExtra("USERNAME", reel.username ?: "User"); startActivity(intent) } },
            { ad -> handleAdClick(ad) },
            { ad -> handleAdImpression(ad) }
        )
        binding.viewPagerReels.adapter = reelAdapter
        // Keeps two pages on each side laid out, so their holders are among the children that
        // managePlayback and the pause and release loops visit.
        binding.viewPagerReels.offscreenPageLimit = 2
        binding.viewPagerReels.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { 
                super.onPageSelected(position); 
                managePlayback(position); 
                preCacheContent(position)
                // Appends when the selected page is within the last five. With 20 items, position
                // 15 triggers it. With 3 items, the bound is -2, so every selection appends.
                if (position >= reelsList.size - 5) {
                    if (baseReels.isNotEmpty()) appendMoreReels()
                }
            }
        })
    }

    private fun appendMoreReels() {
        if (baseReels.isEmpty()) return
        
        // Shuffle again and append
        val newShuffle = baseReels.shuffled().toMutableList()
        // If the new shuffle starts with the last reel shown, its first two entries swap so the
        // same reel does not play twice in a row across the join. With a single base reel, the
        // repeat stays.
        if (reelsList.isNotEmpty() && newShuffle.isNotEmpty()) {
            val lastId = reelsList.last().id
            if (newShuffle[0].id == lastId && newShuffle.size > 1) {
                val temp = newShuffle[0]
                newShuffle[0] = newShuffle[1]
                newShuffle[1] = temp
            }
        }
        
        // shouldShowAds is checked again for each batch, so a change in its answer during the
        // session affects later batches only.
        val injectedList = if (shouldShowAds()) injectAds(newShuffle) else newShuffle
        reelsList.addAll(injectedList)
        // A copy is submitted, so later addAll calls on reelsList reach the adapter only through
        // the next submitList.
        reelAdapter.submitList(reelsList.toList())
    }

    fun managePlayback(position: Int) {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. If the cast
        // fails, nothing is played or paused.
        val rv = binding.viewPagerReels.getChildAt(0) as? RecyclerView ?: return
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i)) as? ReelAdapter.ReelPlayer
            // Only the holder bound to the selected position plays. Every other attached
            // ReelPlayer, including the offscreen neighbours, is paused.
            if (holder != null) { if ((holder as RecyclerView.ViewHolder).bindingAdapterPosition == position) holder.play() else holder.pause() }
        }
    }

    /**
     * Runs pre-caching for the given position in the background.
     */
    private fun preCacheContent(position: Int) {
        lifecycleScope.launch(Dispatchers.IO) { preCacheAround(position) }
    }

    fun loadReels(specificReelId: String? = null) {
        binding.progressBar.visibility = View.VISIBLE
        // A single read: later changes to the reels node do not reach this screen.
        database.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The callback can arrive after the user has left, so it does nothing once the
                // activity is finishing or destroyed.
                if (isFinishing || isDestroyed) return
                
                val rawList = mutableListOf<ReelModel>()
                snapshot.children.forEach { 
                    // Each child is parsed in its own try, so one bad entry is logged and skipped
                    // without losing the rest.
                    try {
                        val r = it.getValue(ReelModel::class.java)
                        if (r != null && !r.id.isNullOrEmpty() && !r.hidden) {
                            rawList.add(r)
                        }
                    } catch (e: Exception) {
                        Log.e("ReelsActivity", "Parsing error: ${e.message}")
                    }
                }
                
                // Launched in lifecycleScope, so this work is cancelled with the activity.
                lifecycleScope.launch { applyLoadedReels(rawList, specificReelId) }
            }
            // On failure the spinner is hidden and a toast is shown. There is no retry.
            override fun onCancelled(error: DatabaseError) { binding.progressBar.visibility = View.GONE; Toast.makeText(this@ReelsActivity, "Failed to load reels", Toast.LENGTH_SHORT).show() }
        })
    }

    /**
     * Keeps only the reels that are ready for playback; runs on the IO dispatcher.
     */
    suspend fun filterReadyVideos(list: List<ReelModel>): List<ReelModel> {
        return withContext(Dispatchers.IO) {
            filterReadyVideosBody(list)
        }
    }

    /**
     * Returns true only for a successful response whose body has status 3 or 4. An empty id, a
     * thrown call, an unsuccessful response or a null body all give false.
     */
    suspend fun isReadyForPlayback(videoId: String): Boolean {
        if (videoId.isEmpty()) {
            return false
        }
        val response = try {
            RetrofitClient.instance.getVideoDetails(streamLibraryId, videoId, streamAccessKey)
        } catch (e: Exception) {
            return false
        }
        return try {
            // The return inside let leaves isReadyForPlayback itself with false.
            val r = response.let { if (!it.isSuccessful) return false; it.body() }
            (r?.status == 3 || r?.status == 4)
        } catch (e: Exception) { false }
    }

    private fun handleEngagement(reelId: String, type: String) {
        if (prefs.isGuest) { Toast.makeText(this, "Login required to like/dislike", Toast.LENGTH_SHORT).show(); return }
        val userId = getUserId()
        if (userId.isEmpty()) return
        // Turns characters that database keys may not contain into underscores, so "a.b#c" becomes
        // "a_b_c". Different ids can therefore share one key.
        val safeId = reelId.replace(".", "_").replace("#", "_").replace("$", "_").replace("[", "_").replace("]", "_")
        // A transaction lets concurrent writes to the same reel's engagement node be retried
        // against the current value instead of overwriting it.
        FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("engagements").child(safeId).runTransaction(EngagementTransactionHandler(type, userId))
    }

    override fun onPause() { super.onPause(); allHoldersPause() }
    override fun onDestroy() { super.onDestroy(); allHoldersRelease() }
    
    private fun allHoldersPause() {
        // Any exception while pausing is swallowed, so this never throws.
        try {
            val rv = binding.viewPagerReels.getChildAt(0) as? RecyclerView ?: return
            for (i in 0 until rv.childCount) {
                (rv.getChildViewHolder(rv.getChildAt(i)) as? ReelAdapter.ReelPlayer)?.pause()
            }
        } catch (e: Exception) {}
    }

    /**
     * Leaving through the bottom nav calls this and then onDestroy calls it again, so a holder may
     * be released twice.
     */
    private fun allHoldersRelease() {
        try {
            val rv = binding.viewPagerReels.getChildAt(0) as? RecyclerView ?: return
            for (i in 0 until rv.childCount) {
                (rv.getChildViewHolder(rv.getChildAt(i)) as? ReelAdapter.ReelPlayer)?.release()
            }
        } catch (e: Exception) {}
    }
    /**
     * "gold" and "hema" use stored ids and "guest" uses a fixed string. Any other plan uses the
     * signed-in uid, or an empty string, which handleEngagement then ignores.
     */
    @Suppress("VIRTUAL_MEMBER_HIDDEN") // Context.getUserId() is hidden API, seen only in android-all
    private fun getUserId(): String = when(prefs.planType) { "gold" -> prefs.goldUserId; "hema" -> prefs.hemaUserId; "guest" -> "Guest User"; else -> FirebaseAuth.getInstance().currentUser?.uid ?: "" }
    /**
     * Login clears the plan session, starts LoginActivity in a new task that clears the back
     * stack, and finishes this screen.
     */
    private fun showLoginRequiredDialog() { AlertDialog.Builder(this).setTitle("Login Required").setMessage("This feature is only available for registered users. Would you like to login now?").setPositiveButton("Login") { _, _ -> prefs.clearPlanSession(); startActivity(Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)); finish() }.setNegativeButton("Cancel", null).show() }

    /**
     * Both checks must pass: the plan is "guest", "free" or empty, and prefs.canShowAd agrees
     * under the current daily limit.
     */
    fun shouldShowAds(): Boolean { val plan = prefs.planType; val isEligible = plan == "guest" || plan == "" || plan == "free"; val canShow = prefs.canShowAd(adDailyLimit); Log.d("ReelsAds", "ShouldShowAds: isEligible=$isEligible, canShow=$canShow, plan=$plan, limit=$adDailyLimit"); return isEligible && canShow }

    private fun fetchAdConfig(onComplete: () -> Unit) {
        FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("settings/ads_config").addListenerForSingleValueEvent(object : ValueEventListener {
            // Each field falls back on its own, so a config with only dailyLimit keeps the
            // interval defaults.
            override fun onDataChange(snapshot: DataSnapshot) { if (isFinishing || isDestroyed) return; adDailyLimit = snapshot.child("dailyLimit").getValue(Int::class.java) ?: 5; adIntervalMin = snapshot.child("intervalMin").getValue(Int::class.java) ?: 4; adIntervalMax = snapshot.child("intervalMax").getValue(Int::class.java) ?: 8; onComplete() }
            override fun onCancelled(error: DatabaseError) { if (!isFinishing && !isDestroyed) onComplete() }
        })
    }

    private fun fetchAds(onComplete: () -> Unit) {
        FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("ads").addListenerForSingleValueEvent(object : ValueEventListener {
            // An ad is kept only with status "ACTIVE", a non-empty mediaUrl, and now within
            // startDate..endDate inclusive. The pool is rebuilt before the chain continues.
            override fun onDataChange(snapshot: DataSnapshot) { if (isFinishing || isDestroyed) return; activeAds.clear(); val now = System.currentTimeMillis(); snapshot.children.forEach { try { val ad = it.getValue(AdModel::class.java); if (ad != null && ad.status == "ACTIVE" && !ad.mediaUrl.isNullOrEmpty()) { if (now >= ad.startDate && now <= ad.endDate) activeAds.add(ad) } } catch (e: Exception) { Log.e("ReelsAds", "Ad parse error: ${e.message}") } }; generateAdPool(); Log.d("ReelsAds", "Fetched ${activeAds.size} active ads. Pool size: ${adPool.size}"); onComplete() }
            override fun onCancelled(error: DatabaseError) { if (!isFinishing && !isDestroyed) onComplete() }
        })
    }

    /**
     * Weights are clamped to 1..10, so 0 still adds one copy and 25 adds ten. With A at weight 3
     * and B at 1, each pool cycle holds four entries and shows A three times.
     */
    private fun generateAdPool() { adPool.clear(); if (activeAds.isEmpty()) return; for (ad in activeAds) { val weight = ad.weight.coerceIn(1, 10); repeat(weight) { adPool.add(ad) } }; adPool.shuffle() }

    /**
     * Draws without replacement from the shuffled pool and refills it when empty. It returns null
     * only when activeAds is empty.
     */
    private fun getNextAdFromPool(): AdModel? { if (adPool.isEmpty()) generateAdPool(); if (adPool.isEmpty()) return null; return adPool.removeAt(0) }

    /**
     * The first batch (reelsList still empty) places its first ad sooner, after 2 to
     * min(adIntervalMin, 4) reels (at least 2); later batches and later slots use
     * adIntervalMin..adIntervalMax, where a max below the min counts as the min.
     * The count restarts on every call, and a slot with no ad from the pool still resets it.
     */
    fun injectAds(list: List<ReelModel>): List<ReelModel> { if (activeAds.isEmpty()) return list; val result = mutableListOf<ReelModel>(); var count = 0; var nextAdInterval = if (reelsList.isEmpty()) (2..minOf(adIntervalMin, 4).coerceAtLeast(2)).random() else (adIntervalMin..adIntervalMax.coerceAtLeast(adIntervalMin)).random(); for (reel in list) { result.add(reel); count++; if (count >= nextAdInterval) { getNextAdFromPool()?.let { ad -> result.add(ReelModel(isAd = true, adModel = ad)); Log.d("ReelsAds", "Injected ad: ${ad.name}") }; count = 0; nextAdInterval = (adIntervalMin..adIntervalMax.coerceAtLeast(adIntervalMin)).random() } }; return result }

    /**
     * Ads without an id are ignored. Otherwise the local impression count in prefs is updated and
     * analytics/impressions is written by transaction.
     */
    private fun handleAdImpression(ad: AdModel) { val adId = ad.id ?: return; prefs.incrementAdImpressions(); FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("ads").child(adId).child("analytics").child("impressions").runTransaction(AdImpressionTransactionHandler()) }

    /**
     * A click is recorded only with an id and a non-empty destinationUrl. The transaction starts
     * before the link opens, so it counts even when no app can handle the link.
     */
    private fun handleAdClick(ad: AdModel) { val adId = ad.id ?: return; val url = ad.destinationUrl ?: return; if (url.isEmpty()) return; FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("ads").child(adId).child("analytics").child("clicks").runTransaction(AdClickTransactionHandler()); try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Exception) { Toast.makeText(this, "Could not open link", Toast.LENGTH_SHORT).show() } }
}
