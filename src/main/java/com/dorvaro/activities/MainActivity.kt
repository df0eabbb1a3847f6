/*
 * The home screen loads the libraries the saved plan allows, picks the saved one or the first, and
 * pages through its videos into allVideos before filling the banner, the grid and the collections
 * row. Tabs, the library picker and swipe-to-refresh all end in showVideos or selectLibrary, which
 * share currentLibrary, libraries and the selection kept in PreferencesManager. A swipe first
 * rechecks a gold or hema plan through the validity callbacks, which call back into
 * loadLibrariesThenVideos or handleValidityResult on the UI thread. The badge count lives in
 * preferences and is redrawn on resume and on each in-app BADGE_REFRESH broadcast.
 */
package com.dorvaro.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvaro.R
import com.dorvaro.adapter.CollectionAdapter
import com.dorvaro.adapter.HeaderAdapter
import com.dorvaro.adapter.VideoAdapter
import com.dorvaro.databinding.ActivityMainBinding
import com.dorvaro.databinding.BottomSheetLibraryBinding
import com.dorvaro.databinding.DialogVipClubBinding
import com.dorvaro.model.CollectionModel
import com.dorvaro.model.LibraryModel
import com.dorvaro.model.VideoModel
import com.dorvaro.network.Result
import com.dorvaro.network.VideoRepository
import com.dorvaro.utils.GoldAuthManager
import com.dorvaro.utils.HemaAuthManager
import com.dorvaro.utils.LibraryManager
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.PremiumDialog
import com.dorvaro.utils.showToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

/**
 * The home: the selected library's videos in a 3-column grid under one header row (banner,
 * recently watched, section label), the library's collections, tabs that reorder the grid, the
 * library picker and the entries to the other screens.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: PreferencesManager
    private lateinit var headerAdapter: HeaderAdapter
    private lateinit var videoAdapter: VideoAdapter
    /**
     * Built at construction with a click handler that acts only once a library is selected; see
     * openCollection.
     */
    private val collectionAdapter = CollectionAdapter { openCollection(it) }
    /**
     * Valid libraries of the current plan, set by loadLibrariesThenVideos; empty until that first
     * load finishes, so the picker and recentForPlan show nothing before then.
     */
    private var libraries: List<LibraryModel> = emptyList()
    /**
     * The library whose videos are shown or loading; selectLibrary compares against it to drop a
     * load that a newer selection has overtaken.
     */
    private var currentLibrary: LibraryModel? = null

    /** 0 all, 1 most viewed, 2 newest (SortVideosByTab). */
    var currentTab = 0
    /** The selected library's videos, newest first. */
    var allVideos: List<VideoModel> = emptyList()

    /**
     * Registered in onCreate and unregistered in onDestroy, so it redraws the badge whenever the
     * push service counts a new message while this screen exists.
     */
    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateBadge()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = PreferencesManager.getInstance(this)

        // Both header callbacks open the player the same way as a grid tap, with the grid's
        // current list as the playlist.
        headerAdapter = HeaderAdapter({ openVideo(it) }, { openVideo(it) })
        videoAdapter = VideoAdapter(showNewRibbonOnFirstItem = true) { openVideo(it) }
        binding.rvVideos.layoutManager = GridLayoutManager(this, 3).apply { spanSizeLookup = HeaderSpanSizeLookup() }
        // ConcatAdapter puts the header's items before the videos, so grid positions after the
        // header belong to videoAdapter.
        binding.rvVideos.adapter = ConcatAdapter(headerAdapter, videoAdapter)
        binding.rvCollections.adapter = collectionAdapter

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // currentTab is set before showVideos so the header label is read from the newly
            // selected tab.
            override fun onTabSelected(tab: TabLayout.Tab) { currentTab = tab.position; showVideos() }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.swipeRefresh.setOnRefreshListener { recheckPlan() }
        binding.btnSearch.setOnClickListener {
            open(SearchActivity::class.java) {
                // Both extras are null until a library is selected.
                putExtra("CDN_HOSTNAME", currentLibrary?.cdnHostname)
                putExtra("LIBRARY_KEY", currentLibrary?.key)
            }
        }
        binding.btnNotifications.setOnClickListener { open(NotificationActivity::class.java) }
        binding.btnSettings.setOnClickListener { open(SettingsActivity::class.java) }
        setupBottomNav()
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(this, badgeReceiver, IntentFilter("com.dorvaro.BADGE_REFRESH"), ContextCompat.RECEIVER_NOT_EXPORTED)

        loadLibrariesThenVideos()
        // Guests see the invitation each time this screen is created until they tick "don't show
        // again".
        if (prefs.isGuest && !prefs.isVipPopupHidden) showVipPopup()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the home, so history and badge changes made on other screens show
        // up; before the first load libraries is empty and the recent row stays empty.
        headerAdapter.updateRecent(recentForPlan())
        updateBadge()
    }

    override fun onDestroy() {
        // Paired with the registration in onCreate, so the receiver lives exactly as long as this
        // activity.
        unregisterReceiver(badgeReceiver)
        super.onDestroy()
    }

    private fun setupBottomNav() {
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_reels -> open(ReelsActivity::class.java)
                R.id.nav_videos -> open(CustomVideosActivity::class.java)
                // The picker lists the libraries loaded so far; it is empty before the first load.
                R.id.nav_library -> showLibraryPicker()
                R.id.nav_profile -> open(ProfileActivity::class.java)
            }
            // Home stays the selected item: the other entries open a screen or the picker.
            item.itemId == R.id.nav_home
        }
    }

    /** The plan's libraries, then the one saved in preferences (or the first) with its videos. */
    fun loadLibrariesThenVideos() {
        // The spinner stays on until selectLibrary finishes, or is stopped below when the plan has
        // no valid library.
        binding.swipeRefresh.isRefreshing = true
        lifecycleScope.launch {
            libraries = LibraryManager.getLibrariesForPlan(prefs.planType, prefs).filter { it.isValid() }
            // A saved key that is not among the valid libraries falls back to the first one in the
            // list.
            val lib = libraries.firstOrNull { it.key == prefs.selectedLibraryId } ?: libraries.firstOrNull()
            if (lib == null) {
                binding.swipeRefresh.isRefreshing = false
                showToast("No libraries available for your plan")
            } else {
                selectLibrary(lib)
            }
        }
    }

    private fun selectLibrary(lib: LibraryModel) {
        currentLibrary = lib
        prefs.selectedLibraryId = lib.key
        // The API id is stored as a number: "12345" becomes 12345L, while a non-numeric id such as
        // "abc" becomes 0L.
        prefs.selectedLibraryApiId = lib.libraryId.toLongOrNull() ?: 0L
        prefs.selectedLibraryApiKey = lib.apiKey
        binding.tvLibraryName.text = "${lib.emoji} ${lib.name}"
        // The recent row is refiltered right away, before the videos arrive, using the libraries
        // already loaded.
        headerAdapter.updateRecent(recentForPlan())
        binding.swipeRefresh.isRefreshing = true
        // The repository is built from the id just stored, so CollectionVideosActivity later
        // receives the same number from prefs.
        val repo = VideoRepository(prefs.selectedLibraryApiId, lib.apiKey)
        lifecycleScope.launch {
            val videos = mutableListOf<VideoModel>()
            var page = 1
            // Pages start at 1 and the loop stops on a failed page, an empty page, or once the
            // collected count reaches totalItems; with 250 items in pages of 100 it reads pages 1,
            // 2 and 3 and stops at 250. Videos from pages read before a failure are still shown.
            while (true) {
                val result = repo.getVideos(page++, "")
                if (result is Result.Error) showToast("Failed to load videos: ${result.message}")
                // A failure was toasted on the line above; any result that is not a success ends
                // the paging here.
                val data = (result as? Result.Success)?.data ?: break
                videos += data.items
                if (data.items.isEmpty() || videos.size >= data.totalItems) break
            }
            // Another selection made while pages loaded has replaced currentLibrary; this load's
            // results are dropped so they cannot overwrite the newer library's grid.
            if (currentLibrary != lib) return@launch
            allVideos = videos.filter(NonBlankGuidFilter).map(CdnHostnameApplier(lib)).sortedWith(DateUploadedDescComparator())
            // The banner takes the first five entries of the sorted list, or all of them when
            // there are fewer.
            headerAdapter.updateBanner(allVideos.take(5))
            showVideos()
            // Collections load after the grid is shown; a failed request gives an empty list,
            // which hides the row.
            val collections = (repo.getCollections() as? Result.Success)?.data?.items.orEmpty()
            collectionAdapter.submitList(collections)
            binding.rvCollections.visibility = if (collections.isEmpty()) View.GONE else View.VISIBLE
            // The spinner stops only after both videos and collections are in.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    private fun showVideos() {
        // The section label follows the selected tab's text, falling back to "Videos" when that
        // tab or its text is absent.
        headerAdapter.updateHeaderText(binding.tabLayout.getTabAt(currentTab)?.text?.toString() ?: "Videos")
        videoAdapter.submitList(sortVideosByTab())
    }

    /** Watch history limited to the libraries this plan may open. */
    private fun recentForPlan(): List<VideoModel> {
        // History entries are kept only when their libraryKey is among the currently loaded
        // libraries.
        val keys = libraries.map(LibraryKeyExtractor)
        return prefs.getWatchHistory().filter { it.libraryKey in keys }
    }

    /** Swipe-to-refresh checks the saved plan again before reloading. */
    private fun recheckPlan() {
        // Gold and hema plans are checked first; their callbacks reload on success and end the
        // session otherwise. Any other plan type reloads at once.
        when (prefs.planType) {
            "gold" -> GoldAuthManager.checkValidity(prefs.goldUserId, prefs, GoldSwipeRefreshValidityCallback(this))
            "hema" -> HemaAuthManager.checkValidity(prefs.hemaUserId, prefs, HemaSwipeRefreshValidityCallback(this))
            else -> loadLibrariesThenVideos()
        }
    }

    /** A refused plan (expired or disabled) ends the session at the login screen. */
    fun handleValidityResult(valid: Boolean, expiredDate: String?) {
        // Stops the spinner the swipe started, since no reload follows a refused plan.
        binding.swipeRefresh.isRefreshing = false
        // Any plan type but gold is named "Addon Plan", hema included.
        val planName = if (prefs.planType == "gold") "Gold" else "Addon Plan"
        // Clears the plan session and starts LoginActivity in a fresh task, so Back cannot return
        // to this screen; it is handed to whichever dialog is shown below.
        val endSession = {
            prefs.clearPlanSession()
            startActivity(Intent(this, LoginActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK })
            finish()
        }
        // A non-null expiredDate selects the expired dialog with that date, null the disabled one.
        if (expiredDate != null) PremiumDialog.showExpired(this, planName, expiredDate, endSession)
        else PremiumDialog.showDisabled(this, planName, endSession)
    }

    private fun showLibraryPicker() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomSheetLibraryBinding.inflate(layoutInflater)
        for (lib in libraries) {
            sheet.libContainer.addView(TextView(this).apply {
                text = "${lib.emoji}  ${lib.name}"
                textSize = 18f
                setPadding(24, 24, 24, 24)
                // The current library is marked bold, matched by key.
                if (lib.key == currentLibrary?.key) setTypeface(typeface, Typeface.BOLD)
                // The sheet closes before selectLibrary starts loading the chosen library, which
                // reloads even when it is the current one.
                setOnClickListener { dialog.dismiss(); selectLibrary(lib) }
            })
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    /** Guests are invited to a plan; "don't show again" is kept in preferences. */
    private fun showVipPopup() {
        val vip = DialogVipClubBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(vip.root).create()
        // The listener runs on every dismissal, Join and Later included, so the checkbox is
        // honoured whichever way the dialog closes.
        dialog.setOnDismissListener { if (vip.cbDontShow.isChecked) prefs.isVipPopupHidden = true }
        // Join opens LoginActivity on top of the home without finishing it.
        vip.btnJoin.setOnClickListener { dialog.dismiss(); startActivity(Intent(this, LoginActivity::class.java)) }
        vip.btnLater.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun openVideo(video: VideoModel) = open(VideoPlayerActivity::class.java) {
        putExtra(VideoPlayerActivity.EXTRA_VIDEO, video)
        // The playlist is a copy of the grid's list in its current tab order, also when the video
        // comes from the banner or recent row.
        putParcelableArrayListExtra(VideoPlayerActivity.EXTRA_VIDEO_LIST, ArrayList(videoAdapter.currentList))
    }

    private fun openCollection(col: CollectionModel) {
        // Nothing opens before a library is selected.
        val lib = currentLibrary ?: return
        open(CollectionVideosActivity::class.java) {
            putExtra(CollectionVideosActivity.EXTRA_COLLECTION_GUID, col.guid)
            putExtra(CollectionVideosActivity.EXTRA_COLLECTION_NAME, col.name)
            // The numeric API id comes from prefs, as stored by selectLibrary.
            putExtra(CollectionVideosActivity.EXTRA_LIBRARY_ID, prefs.selectedLibraryApiId)
            putExtra(CollectionVideosActivity.EXTRA_API_KEY, lib.apiKey)
            putExtra(CollectionVideosActivity.EXTRA_CDN_HOSTNAME, lib.cdnHostname)
            putExtra(CollectionVideosActivity.EXTRA_LIBRARY_KEY, lib.key)
        }
    }

    /**
     * extras runs against the new Intent before it starts, so callers add their extras in a
     * lambda.
     */
    private fun open(screen: Class<*>, extras: Intent.() -> Unit = {}) =
        startActivity(Intent(this, screen).apply(extras))

    private fun updateBadge() {
        val count = prefs.notifBadge
        binding.tvNotifBadge.text = count.toString()
        // A count of zero or below hides the badge; a count of 3 shows "3".
        binding.tvNotifBadge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
