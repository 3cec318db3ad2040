package com.cynerix.modules.veeksha.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R

/** The groups of the filter dialog; a tap hands the group to [setOnGroupClick]'s callback. */
class VeekshaGroupAdapter : ListAdapter<VeekshaGroupItem, VeekshaGroupAdapter.Holder>(DIFF) {

    private var onGroupClick: ((VeekshaGroupItem) -> Unit)? = null

    fun setOnGroupClick(onClick: (VeekshaGroupItem) -> Unit) {
        onGroupClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_veeksha_group, parent, false) as CheckedTextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.view.text = item.name
        holder.view.isChecked = item.checked
        holder.view.setOnClickListener { onGroupClick?.invoke(item) }
    }

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VeekshaGroupItem>() {
            override fun areItemsTheSame(a: VeekshaGroupItem, b: VeekshaGroupItem) = a.name == b.name
            override fun areContentsTheSame(a: VeekshaGroupItem, b: VeekshaGroupItem) = a == b
        }
    }
}
