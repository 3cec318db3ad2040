package com.cynerix.ivs.chat.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemChatMessageBinding
import com.cynerix.ivs.chat.repository.models.ChatMessageResponse

/**
 * Chat (or doubt) messages: the sender, the text, and an attachment a tap opens. A message that
 * replies to another one scrolls to it when tapped.
 */
class ChatAdapter(
    private val onReplyClick: (String) -> Unit,
    private val onAttachmentClick: (String, String) -> Unit,
    private val onDoubtAttachmentClick: (String, String) -> Unit,
) : RecyclerView.Adapter<ChatAdapter.Holder>() {

    val items = ArrayList<ChatMessageResponse>()

    class Holder(val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<ChatMessageResponse>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val attributes = item.attributes
        holder.binding.tvSender.text = item.sender.userName
        holder.binding.tvMessage.text = item.content
        holder.binding.tvMessage.setTypeface(null, if (item.isRepliedMessageReference) Typeface.BOLD else Typeface.NORMAL)
        val hangOut = attributes?.takeUnless { it.isAttachmentLinkIsEmptyOrNull() }?.hangOutAttachmentLink
        val doubt = attributes?.takeUnless { it.isDoubtAttachmentLinkIsEmptyOrNull() }?.doubtAttachmentLink
        holder.binding.tvAttachment.visibility = if (hangOut != null || doubt != null) View.VISIBLE else View.GONE
        holder.binding.tvAttachment.text = hangOut ?: doubt
        holder.binding.tvAttachment.setOnClickListener {
            if (hangOut != null) onAttachmentClick(hangOut, item.content)
            else if (doubt != null) onDoubtAttachmentClick(doubt, item.content)
        }
        holder.itemView.setOnClickListener { attributes?.replyMessageId?.let(onReplyClick) }
    }
}
