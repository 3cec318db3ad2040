package com.cynerix.modules.nativestore.searchNew.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.modules.nativestore.CartUtils
import com.cynerix.modules.nativestore.CategoryNameResolver
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData

/** A store product row of the search screen's lists: title, category and price. */
class ProductRowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_store_product, parent, false)
) {
    private val title: TextView = itemView.requireViewById<TextView>(R.id.product_title)
    private val category: TextView = itemView.requireViewById<TextView>(R.id.product_category)
    private val price: TextView = itemView.requireViewById<TextView>(R.id.product_price)

    /** [filter], when set, is the exam a test pass row is shown for. */
    fun bind(product: ProductData, filter: String, onClick: () -> Unit) {
        title.text = if (product.testPassEnabled == true && filter.isNotEmpty()) "${product.title} ($filter)" else product.title
        CategoryNameResolver.setTagText(category, CategoryNameResolver.getCategoryName(itemView.context, product.categories))
        price.text = CartUtils.formatCurrency(0, CartUtils.toDisplayString(product.sellingPrice.toFloat()))
        itemView.setOnClickListener { onClick() }
    }
}

/** A one-text chip (a primary filter, a recent or trending search). */
class ChipHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_store_search_chip, parent, false)
) {
    val text: TextView = itemView as TextView
}

object ProductDiff : DiffUtil.ItemCallback<ProductData>() {
    override fun areItemsTheSame(oldItem: ProductData, newItem: ProductData) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: ProductData, newItem: ProductData) = oldItem == newItem
}
