/*
 * Shows collections through a ListAdapter. Callers submit lists, and DIFF decides which rows are
 * inserted, removed or rebound. Each bound row shows the name, with a fallback when the name is
 * blank, and the video count, and it forwards taps on the card root to onClick.
 */
package com.dorvaro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorvaro.databinding.ItemCollectionBinding
import com.dorvaro.model.CollectionModel

class CollectionAdapter(
    private val onClick: (CollectionModel) -> Unit
) : ListAdapter<CollectionModel, CollectionAdapter.VH>(DIFF) {

    inner class VH(private val b: ItemCollectionBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(col: CollectionModel) {
            // show full name; fallback to "Untitled Collection" if blank
            b.tvCollectionName.text = col.name.ifBlank { "Untitled Collection" }
            // The count is shown as it is, followed by a fixed suffix.
            b.tvVideoCount.text = "${col.videoCount} Videos"
            // The listener sits on libCardRoot rather than the item root, so only taps inside that
            // view reach onClick.
            b.libCardRoot.setOnClickListener { onClick(col) }
        }
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<CollectionModel>() {
            // Rows keep their identity by guid, and contents are compared with the model's equals,
            // so a changed count or name rebinds the same row.
            override fun areItemsTheSame(a: CollectionModel, b: CollectionModel) = a.guid == b.guid
            override fun areContentsTheSame(a: CollectionModel, b: CollectionModel) = a == b
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
        ItemCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: VH, pos: Int) = holder.bind(getItem(pos))
}
