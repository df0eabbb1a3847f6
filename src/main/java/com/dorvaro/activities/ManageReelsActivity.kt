/*
 * Reads once the reels whose userId matches the current account, the gold or hema id for those
 * plans and the signed-in Firebase user otherwise, and shows them newest first in a 3-column grid.
 * Each reel's record key is kept in keys so that a tap can confirm and flip that record's hidden
 * flag, after which the list is read again.
 */
package com.dorvaro.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.adapter.UserReelsAdapter
import com.dorvaro.databinding.ActivityUserReelsBinding
import com.dorvaro.model.ReelModel
import com.dorvaro.utils.PreferencesManager

/**
 * The signed-in user's own reels, hidden ones included. Tapping a reel hides it from Reels and
 * from the user's reel page, or shows it again.
 */
class ManageReelsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserReelsBinding
    private lateinit var database: DatabaseReference
    /**
     * Every tap goes through confirmToggle, which needs the reel's key from the last load.
     */
    private val adapter = UserReelsAdapter { reel -> confirmToggle(reel) }
    // Record keys by reel, as a reel's id is its video id and not its key in the reels node.
    private val keys = mutableMapOf<ReelModel, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserReelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "Manage Reels"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.rvUserReels.layoutManager = GridLayoutManager(this, 3)
        binding.rvUserReels.adapter = adapter
        database = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("reels")
        loadOwnReels()
    }

    // Dropping the adapter recycles the grid's holders, which removes their view count listeners.
    override fun onDestroy() { super.onDestroy(); binding.rvUserReels.adapter = null }

    private fun loadOwnReels() {
        val prefs = PreferencesManager.getInstance(this)
        // The gold or hema id wins for those plans; any other plan uses the signed-in Firebase
        // user, or an empty id when none is signed in.
        val userId = when (prefs.planType) { "gold" -> prefs.goldUserId; "hema" -> prefs.hemaUserId; else -> FirebaseAuth.getInstance().currentUser?.uid ?: "" }
        // With no id nothing is queried and only the empty message shows.
        if (userId.isEmpty()) { binding.tvEmpty.visibility = View.VISIBLE; return }
        binding.progressBar.visibility = View.VISIBLE
        // A single read, not a live listener, so changes made here show only after loadOwnReels
        // runs again.
        database.orderByChild("userId").equalTo(userId).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Cleared before refilling so keys never mixes two loads; children that do not
                // parse as ReelModel or lack a key are skipped, and reels that compare equal share
                // one entry.
                keys.clear()
                // Newest first, as on the user's reel page.
                snapshot.children.reversed().forEach { child -> child.getValue(ReelModel::class.java)?.let { keys[it] = child.key ?: return@let } }
                adapter.submitList(keys.keys.toList())
                binding.progressBar.visibility = View.GONE
                binding.tvEmpty.visibility = if (keys.isEmpty()) View.VISIBLE else View.GONE
            }
            override fun onCancelled(error: DatabaseError) { binding.progressBar.visibility = View.GONE; Toast.makeText(this@ManageReelsActivity, "Error: ${error.message}", Toast.LENGTH_SHORT).show() }
        })
    }

    private fun confirmToggle(reel: ReelModel) {
        // A reel absent from the last load's keys is ignored.
        val key = keys[reel] ?: return
        // The positive button writes the opposite of reel.hidden to that record's hidden child and
        // reloads once the write completes, whether it succeeded or failed.
        AlertDialog.Builder(this)
            .setTitle(if (reel.hidden) "Hidden reel" else "Visible reel")
            .setMessage(if (reel.hidden) "Show this reel in Reels again?" else "Hide this reel from Reels and your profile?")
            .setPositiveButton(if (reel.hidden) "Show" else "Hide") { _, _ -> database.child(key).child("hidden").setValue(!reel.hidden).addOnCompleteListener { loadOwnReels() } }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
