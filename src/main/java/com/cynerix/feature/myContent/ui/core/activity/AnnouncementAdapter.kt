package com.cynerix.feature.myContent.ui.core.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.MycontentItemBinding
import com.cynerix.feature.myContent.data.api.data.AnnouncementData

/** The live-test announcements carousel of an exam's package listing; a tap opens the live test. */
class AnnouncementAdapter(
    private var items: ArrayList<AnnouncementData>,
    private val context: Context
) : RecyclerView.Adapter<AnnouncementAdapter.ItemHolder>() {
    private var listener: Listener? = null

    interface Listener {
        fun onItemClick(position: Int, announcementData: AnnouncementData)
        fun onItemRemoved(position: Int)
    }

    class ItemHolder(val binding: MycontentItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(MycontentItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.binding.tvName.text = item.testData.firstOrNull()?.title
        holder.binding.tvSubtitle.text = item.status
        holder.binding.ivFavourite.visibility = View.GONE
        holder.binding.root.setOnClickListener {
            listener?.onItemClick(holder.bindingAdapterPosition, item)
        }
    }

    fun setItems(announcements: ArrayList<AnnouncementData>) {
        items = announcements
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: Listener) {
        this.listener = listener
    }
}
