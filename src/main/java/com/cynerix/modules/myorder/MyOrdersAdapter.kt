package com.cynerix.modules.myorder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.app.databinding.ItemMyOrderBinding
import com.cynerix.modules.nativestore.model.order.MyOrderData

/** The rows of the my-orders list: order id, status and amount, with a share action. */
class MyOrdersAdapter(private val context: Context) :
    PagingDataAdapter<MyOrderData, MyOrdersAdapter.OrderViewHolder>(DIFF) {

    private var onShareClick: ((String) -> Unit)? = null

    /** [listener] gets the order id of the row whose share action was tapped. */
    fun setOnShareClickListener(listener: (String) -> Unit) {
        onShareClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder =
        OrderViewHolder(ItemMyOrderBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = getItem(position) ?: return
        holder.binding.orderId.text = context.getString(R.string.order_id, order.orderId)
        holder.binding.orderStatus.text = order.status
        holder.binding.orderAmount.text = context.getString(R.string.store_order_amount, order.amount)
        holder.binding.share.setOnClickListener { onShareClick?.invoke(order.orderId) }
    }

    class OrderViewHolder(val binding: ItemMyOrderBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MyOrderData>() {
            override fun areItemsTheSame(oldItem: MyOrderData, newItem: MyOrderData) = oldItem.orderId == newItem.orderId
            override fun areContentsTheSame(oldItem: MyOrderData, newItem: MyOrderData) =
                oldItem.status == newItem.status && oldItem.updatedAt == newItem.updatedAt
        }
    }
}
