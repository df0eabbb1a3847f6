/*
 * Shows the stored notification history in a list read from PreferencesManager and lets the user
 * clear it after confirming. onCreate wires the toolbar and zeroes the badge count. It builds the
 * adapter with an empty list, then loadNotifications fills it or switches to the empty state. The
 * clear button opens a confirmation dialog. Confirming wipes the stored notifications and the
 * badge, broadcasts a badge-refresh intent to this package, and reloads so the empty state
 * appears.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvaro.adapter.NotificationAdapter
import com.dorvaro.databinding.ActivityNotificationBinding
import com.dorvaro.utils.PreferencesManager

class NotificationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificationBinding
    private lateinit var prefs: PreferencesManager
    private lateinit var adapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = PreferencesManager.getInstance(this)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The badge is set to zero as soon as the screen opens, before any notifications are
        // loaded.
        prefs.notifBadge = 0

        // setupRecyclerView must run first, because loadNotifications calls adapter.updateData and
        // an unset lateinit adapter would throw.
        setupRecyclerView()
        loadNotifications()

        binding.btnClearNotifications.setOnClickListener {
            // With nothing stored, the click does nothing and no dialog appears.
            if (prefs.getNotifications().isEmpty()) return@setOnClickListener
            AlertDialog.Builder(this)
                .setTitle("Clear Notifications")
                .setMessage("Remove all notifications from history?")
                .setPositiveButton("Clear") { _, _ ->
                    prefs.clearNotifications()
                    prefs.notifBadge = 0

                    // Tell in-app listeners to refresh the badge
                    val intent = Intent("com.dorvaro.BADGE_REFRESH")
                    // setPackage limits delivery of the broadcast to receivers inside this app.
                    intent.setPackage(packageName)
                    sendBroadcast(intent)

                    loadNotifications()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun setupRecyclerView() {
        adapter = NotificationAdapter(emptyList())
        binding.rvNotifications.layoutManager = LinearLayoutManager(this)
        binding.rvNotifications.adapter = adapter
    }

    private fun loadNotifications() {
        val list = prefs.getNotifications()
        if (list.isEmpty()) {
            binding.rvNotifications.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.btnClearNotifications.visibility = View.GONE
        } else {
            binding.rvNotifications.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            binding.btnClearNotifications.visibility = View.VISIBLE
            // Only the non-empty branch updates the adapter; in the empty case the list is hidden,
            // so its stale rows are never seen.
            adapter.updateData(list)
        }
    }
}
