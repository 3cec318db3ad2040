package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData

/** The search results, a page at a time; a tap reports the product. */
class ProductPagingAdapter : PagingDataAdapter<ProductData, ProductRowHolder>(ProductDiff) {
    private var onItemClick: ((ProductData) -> Unit)? = null
    private var filter = ""

    fun setOnItemClick(listener: (ProductData) -> Unit) {
        onItemClick = listener
    }

    fun setFilter(filter: String) {
        this.filter = filter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductRowHolder(parent)

    override fun onBindViewHolder(holder: ProductRowHolder, position: Int) {
        val product = getItem(position) ?: return
        holder.bind(product, filter) { onItemClick?.invoke(product) }
    }
}
