package com.cynerix.modules.search.content.ui.filter.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.databinding.ContentFilterOptionItemBinding
import com.cynerix.modules.search.content.repo.model.FilterItem

/** The content filter dialog's sections (FilterMap); a tap shows that section, the listener gets its id. */
class CategoryAdapter : RecyclerView.Adapter<OptionHolder>() {

    private val items = ArrayList<FilterItem>()
    private var listener: ((Int) -> Unit)? = null

    fun setItems(items: List<FilterItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(ContentFilterOptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(items[position]) {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION && !items[index].isSelected.get()) {
                items.forEachIndexed { i, item -> item.isSelected.set(i == index) }
                notifyDataSetChanged()
                listener?.invoke(items[index].mapId)
            }
        }
    }

    override fun getItemCount() = items.size
}
