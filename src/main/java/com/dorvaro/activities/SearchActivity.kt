/*
 * Runs a video search screen: typed text is debounced into fresh searches, the keyboard search key
 * starts one at once, and scrolling near the end fetches later pages of the same query from the
 * repository. performSearch owns the shared paging state (currentQuery, currentPage, hasMorePages,
 * isLoading) and the page job. A new search or clearResults cancels the running page job and
 * resets that state before anything else. Fetched items build up in searchResults, are shown
 * sorted in a three-column grid, and a tapped item opens the player together with the whole list.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvaro.R
import com.dorvaro.adapter.VideoAdapter
import com.dorvaro.databinding.ActivitySearchBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.network.Result
import com.dorvaro.network.VideoRepository
import com.dorvaro.utils.PreferencesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySearchBinding
    private lateinit var repository: VideoRepository
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var prefs: PreferencesManager

    /**
     * Every item fetched for currentQuery, kept in fetch order. The adapter gets a sorted copy,
     * while the player receives this list itself.
     */
    private val searchResults = mutableListOf<VideoModel>()
    /**
     * Pending debounce timer from scheduleSearch. Only the latest keystroke's timer is kept alive.
     */
    private var searchJob: Job? = null
    /**
     * Running repository request. A new search or a clear cancels it.
     */
    private var pageJob: Job? = null
    private var isLoading = false
    private var hasMorePages = true
    /**
     * Next page to request. It starts at 1 and advances only after a successful page.
     */
    private var currentPage = 1
    private var currentQuery = ""
    /**
     * Both values come from intent extras in onCreate and are applied to every result through
     * withCdn.
     */
    private var cdnHostname = ""
    private var libraryKey  = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = PreferencesManager.getInstance(this)
        // Built once from the stored library id and key. Later preference changes do not reach
        // this activity instance.
        repository = VideoRepository(
            prefs.selectedLibraryApiId,
            prefs.selectedLibraryApiKey
        )
        cdnHostname = intent.getStringExtra("CDN_HOSTNAME")
                      ?: "video-cdn.example"
        libraryKey  = intent.getStringExtra("LIBRARY_KEY") ?: ""

        setupUI()
        setupRecyclerView()
    }

    private fun setupUI() {
        binding.btnBack.setOnClickListener { finish() }

        binding.btnClear.setOnClickListener {
            binding.etSearch.setText("")
            clearResults()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                binding.btnClear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
                // Typing "a" keeps whatever results are showing. Typing "ab" schedules a search.
                // Deleting all text clears the results.
                if (query.length >= 2) {
                    scheduleSearch(query)
                } else if (query.isEmpty()) {
                    clearResults()
                }
            }
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                val query = binding.etSearch.text.toString().trim()
                if (query.isNotEmpty()) {
                    performSearch(query, isNewSearch = true)
                    hideKeyboard()
                }
                true
            } else false
        }
    }

    private fun setupRecyclerView() {
        videoAdapter = VideoAdapter(false) { video ->
            openVideoPlayer(video)
        }

        binding.rvSearchResults.apply {
            layoutManager = GridLayoutManager(this@SearchActivity, 3)
            adapter = videoAdapter
            setHasFixedSize(true)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads the next page once the visible rows reach within four items of the
                    // end. For example, total 30, first 24 and visible 3 give 27 >= 26. The first
                    // >= 0 check skips the -1 that an empty grid reports.
                    val lm = recyclerView.layoutManager as GridLayoutManager
                    val visible = lm.childCount
                    val total   = lm.itemCount
                    val first   = lm.findFirstVisibleItemPosition()

                    if (!isLoading && hasMorePages && currentQuery.isNotEmpty() &&
                        (visible + first) >= total - 4 && first >= 0) {
                        performSearch(currentQuery, isNewSearch = false)
                    }
                }
            })
        }
    }

    private fun scheduleSearch(query: String) {
        // Cancelling the previous timer means only text that stays unchanged for 400 ms triggers a
        // search.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(400L) // debounce
            performSearch(query, isNewSearch = true)
        }
    }

    private fun performSearch(query: String, isNewSearch: Boolean) {
        if (isNewSearch) {
            // A page request of the previous query is dropped, so its results never fill this list.
            pageJob?.cancel()
            isLoading = false
            currentQuery = query
            currentPage  = 1
            hasMorePages = true
            searchResults.clear()
            videoAdapter.submitList(emptyList())
            binding.layoutInitialSearch.visibility = View.GONE
            binding.layoutNoResults.visibility = View.GONE
            showLoading(true)
        }

        // For scroll-driven loads this blocks a second request while one is in flight, and blocks
        // any request once the last page has been seen.
        if (isLoading || !hasMorePages) return
        isLoading = true

        pageJob = lifecycleScope.launch {
            when (val result = repository.getVideos(currentPage, query)) {
                is Result.Success -> {
                    val newItems = result.data.items
                        .filterNotNull()
                        .filter { it.guid.isNotBlank() }
                        .map { it.withCdn(cdnHostname, libraryKey) }

                    if (isNewSearch) searchResults.clear()
                    searchResults.addAll(newItems)
                    // Newest (latest) first — sort by date descending
                    val sorted = searchResults.sortedByDescending { it.dateUploaded }
                    // A page that yields fewer than PAGE_SIZE items, after null and blank-guid
                    // entries are dropped, counts as the last page.
                    hasMorePages = newItems.size >= VideoRepository.PAGE_SIZE
                    currentPage++

                    videoAdapter.submitList(sorted)

                    if (searchResults.isEmpty()) {
                        binding.layoutNoResults.visibility = View.VISIBLE
                        binding.tvNoResultsQuery.text = getString(R.string.no_results_format, query)
                    } else {
                        binding.layoutNoResults.visibility = View.GONE
                    }
                }
                is Result.Loading -> Unit
                is Result.Error -> {
                    // An error stops paging for this query until a new search sets hasMorePages
                    // again. The error text appears only when nothing is listed yet.
                    hasMorePages = false
                    if (searchResults.isEmpty()) {
                        binding.layoutNoResults.visibility = View.VISIBLE
                        binding.tvNoResultsQuery.text = "Error: ${result.message}"
                    }
                }
            }
            // Runs after every branch, so the next scroll event can request another page.
            isLoading = false
            showLoading(false)
        }
    }

    /**
     * Returns the screen to its initial state and drops any pending timer or request. It is called
     * for an empty query and by the clear button.
     */
    private fun clearResults() {
        searchJob?.cancel()
        searchJob = null
        pageJob?.cancel()
        isLoading = false
        currentQuery = ""
        searchResults.clear()
        videoAdapter.submitList(emptyList())
        binding.layoutInitialSearch.visibility = View.VISIBLE
        binding.layoutNoResults.visibility = View.GONE
        showLoading(false)
        hasMorePages = true
        currentPage  = 1
    }

    /**
     * The shimmer placeholder is shown only while the first page of a new search loads. Later page
     * loads leave it hidden.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            binding.shimmerSearch.visibility = View.VISIBLE
            binding.shimmerSearch.startShimmer()
        } else {
            binding.shimmerSearch.visibility = View.GONE
            binding.shimmerSearch.stopShimmer()
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /**
     * The index is the item's position in searchResults, which is in fetch order. indexOf gives -1
     * when the item is not in that list.
     */
    private fun openVideoPlayer(video: VideoModel) {
        val intent = Intent(this, VideoPlayerActivity::class.java).apply {
            putExtra("extra_video", video)
            putParcelableArrayListExtra(
                "extra_video_list",
                ArrayList(searchResults)
            )
            putExtra("extra_video_index", searchResults.indexOf(video))
        }
        startActivity(intent)
    }
}
