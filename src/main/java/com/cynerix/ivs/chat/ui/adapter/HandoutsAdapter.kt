package com.cynerix.ivs.chat.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemChatMessageBinding
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse

/** The handouts the teacher shared in this class; a tap opens one. */
class HandoutsAdapter : RecyclerView.Adapter<ChatAdapter.Holder>() {

    private val items = ArrayList<ChatMessageResponse>()
    private var onHandoutClick: ((ChatMessageResponse) -> Unit)? = null

    fun setOnHandoutClick(listener: (ChatMessageResponse) -> Unit) {
        onHandoutClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<ChatMessageResponse>) {
        items.clear()
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatAdapter.Holder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ChatAdapter.Holder, position: Int) {
        val item = items[position]
        holder.binding.tvSender.text = item.content
        holder.binding.tvMessage.text = item.getHandoutContent(holder.itemView.context)
        holder.binding.tvAttachment.visibility = View.GONE
        holder.itemView.setOnClickListener { onHandoutClick?.invoke(item) }
    }
}
