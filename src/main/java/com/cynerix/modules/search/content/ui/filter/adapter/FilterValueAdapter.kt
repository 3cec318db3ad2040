package com.cynerix.modules.search.content.ui.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ContentFilterValueItemBinding
import com.cynerix.modules.search.content.repo.model.FilterItem

/**
 * The values of the content filter dialog's shown section, each with a check box; the listener gets
 * the section's id, the value's id and whether it is now chosen.
 */
class FilterValueAdapter : RecyclerView.Adapter<FilterValueAdapter.Holder>() {

    private val items = ArrayList<FilterItem>()
    private val selections = HashSet<Long>()
    private var categoryId = 0
    private var listener: ((Int, Long, Boolean) -> Unit)? = null

    fun submitItems(items: List<FilterItem>, selections: Set<Long>, categoryId: Int) {
        this.items.clear()
        this.items.addAll(items)
        this.selections.clear()
        this.selections.addAll(selections)
        this.categoryId = categoryId
        notifyDataSetChanged()
    }

    fun setOnSelectionChangedListener(listener: (Int, Long, Boolean) -> Unit) {
        this.listener = listener
    }

    fun clearSelections() {
        selections.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ContentFilterValueItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val value = item.id?.toLongOrNull()
        holder.binding.valueCheck.setOnCheckedChangeListener(null)
        holder.binding.valueCheck.text = item.name
        holder.binding.valueCheck.isChecked = value != null && selections.contains(value)
        holder.binding.valueCheck.setOnCheckedChangeListener { _, checked ->
            if (value != null) {
                if (checked) selections.add(value) else selections.remove(value)
                listener?.invoke(categoryId, value, checked)
            }
        }
    }

    override fun getItemCount() = items.size

    class Holder(val binding: ContentFilterValueItemBinding) : RecyclerView.ViewHolder(binding.root)
}
