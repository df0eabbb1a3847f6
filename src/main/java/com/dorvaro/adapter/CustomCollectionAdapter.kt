/*
 * Lists custom collections and highlights a single selected card. selectedKey holds the key of the
 * last tapped card, and bind compares each row's key with it to choose the background. A tap
 * stores the key, redraws every row and then calls onClick, while selectAll clears the key so that
 * no card is highlighted. Selection is kept by key, not position, so it survives a resubmitted
 * list as long as that key is still present.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvaro.R
import com.dorvaro.databinding.ItemCollectionBinding
import com.dorvaro.network.CustomCollection

class CustomCollectionAdapter(
    private val onClick: (CustomCollection) -> Unit
) : ListAdapter<CustomCollection, CustomCollectionAdapter.VH>(DIFF) {

    /**
     * Null means that no card is highlighted.
     */
    private var selectedKey: String? = null

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<CustomCollection>() {
            override fun areItemsTheSame(a: CustomCollection, b: CustomCollection) = a.key == b.key
            override fun areContentsTheSame(a: CustomCollection, b: CustomCollection) = a == b
        }
    }

    /**
     * A full refresh is used because the position of the card that was highlighted is not stored.
     */
    fun selectAll() {
        selectedKey = null
        // notify all to clear selection highlight
        notifyDataSetChanged()
    }

    inner class VH(private val b: ItemCollectionBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(col: CustomCollection) {
            // The emoji and the name are joined by two spaces.
            b.tvCollectionName.text = "${col.emoji}  ${col.name}"
            b.tvVideoCount.text = "${col.videoCount} Videos"

            // highlight selected collection card
            val bg = if (selectedKey == col.key) R.drawable.bg_lib_card_selected
                     else R.drawable.bg_lib_card_normal
            // A background is set on every bind, in both cases, so a recycled holder never keeps a
            // stale highlight.
            b.libCardRoot.setBackgroundResource(bg)

            b.root.setOnClickListener {
                // update selection highlight
                selectedKey = col.key
                // All rows are redrawn before the callback so that both the old card and the new
                // card change their background.
                notifyDataSetChanged()
                onClick(col)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        ItemCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: VH, pos: Int) = holder.bind(getItem(pos))
}
