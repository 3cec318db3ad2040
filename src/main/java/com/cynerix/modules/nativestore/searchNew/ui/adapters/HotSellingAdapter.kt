package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData

/** The best-selling packages the search screen suggests; a tap reports the product and its position. */
class HotSellingAdapter : ListAdapter<ProductData, ProductRowHolder>(ProductDiff) {
    private var onItemClick: ((ProductData, Int) -> Unit)? = null
    private var filter = ""

    fun setOnItemClick(listener: (ProductData, Int) -> Unit) {
        onItemClick = listener
    }

    fun setFilter(filter: String) {
        this.filter = filter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductRowHolder(parent)

    override fun onBindViewHolder(holder: ProductRowHolder, position: Int) {
        val product = getItem(position)
        holder.bind(product, filter) { onItemClick?.invoke(product, holder.bindingAdapterPosition) }
    }
}
