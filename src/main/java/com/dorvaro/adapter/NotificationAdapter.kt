/*
 * Binds a replaceable list of stored notifications to rows showing title, body and a relative
 * arrival time.
 */
package com.dorvaro.adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorvaro.databinding.ItemNotificationBinding
import com.dorvaro.model.NotificationModel

/**
 * Stored notifications, newest first as PreferencesManager keeps them: title, body and the time
 * since they arrived.
 */
class NotificationAdapter(private var items: List<NotificationModel>) :
    RecyclerView.Adapter<NotificationAdapter.VH>() {

    /**
     * Replaces the whole list and redraws every row; there is no per-item diffing.
     */
    fun updateData(list: List<NotificationModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.b.tvNotifTitle.text = item.title
        holder.b.tvNotifBody.text  = item.body
        // The timestamp in milliseconds is shown relative to now, such as "5 minutes ago", and is
        // not refreshed while the row stays on screen.
        holder.b.tvNotifTime.text  = DateUtils.getRelativeTimeSpanString(item.timestamp)
    }

    override fun getItemCount() = items.size

    class VH(val b: ItemNotificationBinding) : RecyclerView.ViewHolder(b.root)
}
