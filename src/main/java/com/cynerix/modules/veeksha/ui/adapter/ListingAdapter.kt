package com.cynerix.modules.veeksha.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.modules.veeksha.model.VeekshaModelEntity

interface VeekshaItemListener {
    fun onShareClick(content: VeekshaModelEntity)
    fun onContentClick(content: VeekshaModelEntity)
}

/** The package's 3D models; each shows a lock until the package is bought. */
class ListingAdapter : ListAdapter<VeekshaModelEntity, ListingAdapter.Holder>(DIFF) {

    private var purchased = false
    private var listener: VeekshaItemListener? = null

    /** Whether the package is bought (the listing keeps that flag under this name). */
    fun setLoading(purchased: Boolean) {
        if (this.purchased != purchased) {
            this.purchased = purchased
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: VeekshaItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_veeksha_model, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.lock.visibility = if (purchased) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { listener?.onContentClick(item) }
        holder.share.setOnClickListener { listener?.onShareClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.modelTitle)!!
        val lock: TextView = view.findViewById<TextView>(R.id.modelLock)!!
        val share: View = view.findViewById<View>(R.id.modelShare)!!
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<VeekshaModelEntity>() {
            override fun areItemsTheSame(a: VeekshaModelEntity, b: VeekshaModelEntity) = a.id == b.id
            override fun areContentsTheSame(a: VeekshaModelEntity, b: VeekshaModelEntity) = a == b
        }
    }
}
