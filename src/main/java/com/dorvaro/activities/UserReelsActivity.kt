/*
 * Shows one user's reels in a three-column grid and opens a tapped reel in ReelsActivity. onCreate
 * reads the user id and name from the intent, builds the adapter, then runs one Firebase query for
 * reels whose userId matches. Non-hidden results are gathered and handed to a coroutine that
 * checks recent reels against the streaming API in parallel. Only reels that pass are submitted to
 * the adapter, and the empty-state text reflects the filtered count.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.adapter.UserReelsAdapter
import com.dorvaro.databinding.ActivityUserReelsBinding
import com.dorvaro.model.ReelModel
import com.dorvaro.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserReelsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserReelsBinding
    private lateinit var database: DatabaseReference
    private lateinit var adapter: UserReelsAdapter

    private var userId = ""
    private var username = ""

    // Video streaming API credentials
    private val STREAM_LIBRARY_ID = 0L
    private val STREAM_ACCESS_KEY = "YOUR_STREAM_ACCESS_KEY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserReelsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing USER_ID becomes an empty string, which loadUserReels treats as having no
        // reels, so it shows the empty text and never queries.
        userId = intent.getStringExtra("USER_ID") ?: ""
        username = intent.getStringExtra("USERNAME") ?: "User"

        binding.toolbar.title = "@$username's Reels"
        binding.toolbar.setNavigationOnClickListener { finish() }

        database = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("reels")

        setupRecyclerView()
        loadUserReels()
    }

    // Dropping the adapter recycles the grid's holders, which removes their view count listeners.
    override fun onDestroy() { super.onDestroy(); binding.rvUserReels.adapter = null }

    private fun setupRecyclerView() {
        // A reel with a null id is still opened, with an empty REEL_ID extra.
        adapter = UserReelsAdapter { reel ->
            val intent = Intent(this, ReelsActivity::class.java).apply {
                putExtra("REEL_ID", reel.id ?: "")
            }
            startActivity(intent)
        }

        binding.rvUserReels.apply {
            layoutManager = GridLayoutManager(this@UserReelsActivity, 3)
            adapter = this@UserReelsActivity.adapter
        }
    }

    private fun loadUserReels() {
        if (userId.isEmpty()) {
            binding.tvEmpty.visibility = View.VISIBLE
            return
        }

        binding.progressBar.visibility = View.VISIBLE

        // This listener fires once, so later database changes do not refresh the grid until the
        // activity is recreated.
        database.orderByChild("userId").equalTo(userId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val rawList = mutableListOf<ReelModel>()
                    for (child in snapshot.children) {
                        child.getValue(ReelModel::class.java)?.let {
                            if (!it.hidden) {
                                // Inserting at index 0 reverses the order in which the snapshot
                                // delivers the children.
                                rawList.add(0, it)
                            }
                        }
                    }

                    // The filter makes network calls, so it runs in lifecycleScope, which is
                    // cancelled when the activity is destroyed and so stops before the views are
                    // touched.
                    lifecycleScope.launch {
                        val filteredList = filterReadyVideos(rawList)
                        adapter.submitList(filteredList)
                        binding.progressBar.visibility = View.GONE
                        binding.tvEmpty.visibility = if (filteredList.isEmpty()) View.VISIBLE else View.GONE
                    }
                }

                // On failure the empty text stays hidden, and only the toast reports the error.
                override fun onCancelled(error: DatabaseError) {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(this@UserReelsActivity, "Error: ${error.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Each reel gets its own async on the IO dispatcher, and awaitAll returns results in input
     * order, so the kept reels stay in list order. For example, a reel aged 7,200,000 ms exceeds
     * 3,600,000 ms and is kept without a call, while one aged 1,800,000 ms is checked.
     */
    private suspend fun filterReadyVideos(list: List<ReelModel>): List<ReelModel> {
        val now = System.currentTimeMillis()
        val oneHourMillis = 3600000L

        return withContext(Dispatchers.IO) {
            list.map { reel ->
                async {
                    // A null timestamp becomes 0, so now minus 0 exceeds one hour and the reel
                    // skips the check.
                    val timestamp = reel.timestamp ?: 0L
                    val vid = reel.id ?: ""

                    // Skip check for old videos (> 1 hour)
                    if (now - timestamp > oneHourMillis) {
                        reel
                    } else {
                        // A failed check yields null, and filterNotNull then drops that reel.
                        if (isReadyForPlayback(vid)) reel else null
                    }
                }
            }.awaitAll().filterNotNull()
        }
    }

    private suspend fun isReadyForPlayback(videoId: String): Boolean {
        // An empty id is rejected without a network call.
        if (videoId.isEmpty()) return false
        return try {
            val response = RetrofitClient.instance.getVideoDetails(STREAM_LIBRARY_ID, videoId, STREAM_ACCESS_KEY)
            if (response.isSuccessful) {
                val status = response.body()?.status ?: 0
                // A missing body gives status 0, and only status 3 or 4 counts as ready; a
                // non-successful response or any thrown exception also returns false.
                status == 3 || status == 4
            } else false
        } catch (e: Exception) {
            false
        }
    }
}
