/*
 * Shows a product page's free live classes as a list and opens the chosen class when an item is
 * tapped. Each row's action label and its tap both use one time window: start and end each shifted
 * 5.5 hours earlier, checked against the current time. Inside that window the class is launched
 * directly and an analytics event is sent. Otherwise the class detail screen is opened with the
 * class id.
 */
package com.cynerix.modules.nativestore.adapters

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.analytics.Analytics
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.timeline.freeLiveClass.AddaIvsUtils
import com.cynerix.modules.timeline.freeLiveClass.FreeLiveClassActivity
import com.cynerix.modules.timeline.model.FreeLiveClassMapper
import com.cynerix.modules.timeline.model.LiveClassData
import com.cynerix.utils.Utils
import databinding.PdpFreeLiveClassItemBinding

class PDPFreeLiveClassAdapter(
    private val baseActivity: BaseActivity,
    private val data: StoreProductData
) : ListAdapter<LiveClassData, PDPFreeLiveClassAdapter.ViewHolder>(DIFF_CALLBACK) {

    inner class ViewHolder(private val binding: PdpFreeLiveClassItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder. It reads the holder's current position at tap
            // time, so a recycled holder opens the right item. Taps are ignored while the position
            // is NO_POSITION, for example during removal.
            binding.setClickListener { _ ->
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) openLiveClass(getItem(position))
            }
        }

        fun bind(model: LiveClassData) {
            binding.setModel(model)
            binding.executePendingBindings()
            // The resource string merges title and subtitle into one text, which replaces whatever
            // the binding set on tvTitle.
            var title = Utils.getString(R.string.pdp_live_class_title, model.getTitle(), model.getSubtitle())
            binding.tvTitle.setText(title)
            // 1.98E07 ms is 5.5 hours
            if(model.getStartTime() - 1.98E07 <= Utils.getCurrentTime() && model.getEndTime() - 1.98E07 >= Utils.getCurrentTime())
                // Example: start 1,000,000,000 and end 1,003,600,000 show "join now" only while
                // the current time is between 980,200,000 and 983,800,000.
                binding.tvAction.setText(baseActivity.getText(R.string.join_now))
            else
                binding.tvAction.setText(baseActivity.getText(R.string.play))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = PdpFreeLiveClassItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
    /**
     * Uses the class data after it is mapped by FreeLiveClassMapper, not the raw list item.
     */
    fun openLiveClass(model: LiveClassData) {
        val extras = Bundle()
        extras.putString("id", model.getId())
        extras.putBoolean("COMING_FROM_PDP", true)
        val freeLiveClassModel = FreeLiveClassMapper().map(model)
        // If either mapped time is null, no branch runs and the tap does nothing.
        if (freeLiveClassModel.getStartTime() != null && freeLiveClassModel.getEndTime() != null)
            if (freeLiveClassModel.getStartTime()!!
                    .toLong() - 1.98E07 <= Utils.getCurrentTime() && freeLiveClassModel.getEndTime()!!
                    .toLong() - 1.98E07 >= Utils.getCurrentTime()
            ) {
                // The launch builds an Intent and hands it to the callback, which starts it from
                // the activity.
                AddaIvsUtils().launchLiveClass(freeLiveClassModel, this.baseActivity) {
                    baseActivity.startActivity(
                        it
                    )
                }
                Analytics.trackLiveClassEvent("free_liveclassPDP", freeLiveClassModel, AddaIvsUtils.getAnalyticsSource())

            } else {
                // The extras carry the id and the COMING_FROM_PDP flag for the detail screen.
                val intent = Intent(baseActivity, FreeLiveClassActivity::class.java)
                intent.putExtras(extras)
                baseActivity.startActivity(intent)
            }
    }
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LiveClassData>() {
            // Rows match by id, and a matched row is rebound only when equals reports a change.
            override fun areContentsTheSame(oldItem: LiveClassData, newItem: LiveClassData): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: LiveClassData, newItem: LiveClassData): Boolean = oldItem.getId() == newItem.getId()
        }
    }
}
