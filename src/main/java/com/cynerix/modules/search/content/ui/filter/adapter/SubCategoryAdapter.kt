package com.cynerix.modules.search.content.ui.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ContentFilterOptionItemBinding
import com.cynerix.modules.search.content.repo.model.FilterItem

/** The content filter dialog's sort orders, one chosen at a time; the listener gets the chosen order's index. */
class SubCategoryAdapter : RecyclerView.Adapter<OptionHolder>() {

    private val items = ArrayList<FilterItem>()
    private var listener: ((Int) -> Unit)? = null

    fun setItems(items: List<FilterItem>, selected: Int) {
        this.items.clear()
        this.items.addAll(items)
        mark(selected)
    }

    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Back to the first order, the one a reset leaves in the view model. */
    fun clearSelection() {
        mark(0)
    }

    private fun mark(selected: Int) {
        items.forEachIndexed { index, item -> item.isSelected.set(index == selected) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(ContentFilterOptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(items[position]) {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION && !items[index].isSelected.get()) {
                mark(index)
                listener?.invoke(index)
            }
        }
    }

    override fun getItemCount() = items.size
}
