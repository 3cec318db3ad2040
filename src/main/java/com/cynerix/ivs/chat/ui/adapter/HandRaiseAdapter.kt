package com.cynerix.ivs.chat.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ItemHandRaiseBinding
import com.cynerix.ivs.common.uimodel.ChatMessage

/** The students whose hand is raised, by name; the one on stage is marked. */
class HandRaiseAdapter : RecyclerView.Adapter<HandRaiseAdapter.Holder>() {

    private val items = ArrayList<ChatMessage>()

    class Holder(val binding: ItemHandRaiseBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateList(list: List<ChatMessage>) {
        items.clear()
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemHandRaiseBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.tvName.text = if (item.isSelected) "${item.userName} \u2022" else item.userName
    }
}
