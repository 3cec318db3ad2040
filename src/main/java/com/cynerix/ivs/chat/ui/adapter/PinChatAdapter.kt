package com.cynerix.ivs.chat.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemChatMessageBinding
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse

/** The pinned messages (at most three); a tap scrolls the chat to the pinned message. */
class PinChatAdapter(
    private val onPinClick: (String) -> Unit,
    private val onAttachmentClick: (String, String) -> Unit,
) : RecyclerView.Adapter<ChatAdapter.Holder>() {

    val items = ArrayList<ChatMessageResponse>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<ChatMessageResponse>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatAdapter.Holder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ChatAdapter.Holder, position: Int) {
        val item = items[position]
        holder.binding.tvSender.text = item.sender.userName
        holder.binding.tvMessage.text = item.content
        val link = item.attributes?.takeUnless { it.isAttachmentLinkIsEmptyOrNull() }?.hangOutAttachmentLink
        holder.binding.tvAttachment.visibility = if (link != null) View.VISIBLE else View.GONE
        holder.binding.tvAttachment.text = link
        holder.binding.tvAttachment.setOnClickListener { link?.let { onAttachmentClick(it, item.content) } }
        holder.itemView.setOnClickListener { item.attributes?.messageId?.let(onPinClick) }
    }
}
