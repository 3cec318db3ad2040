/*
 * Shows free live classes as cards and picks each card's action from a time window: the start and
 * end times, shifted back by a fixed offset, are compared with the current time. Tapping a card
 * either launches the live class or opens the class detail screen with the class id and today's
 * formatted date. Each view holder sets its click listener once, and that listener reads whatever
 * model bind last stored, so the tap always acts on the item currently shown. A null list is shown
 * as empty.
 */
package com.cynerix.modules.timeline.adapter

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.HomeActivity
import com.cynerix.modules.timeline.freeLiveClass.AddaIvsUtils
import com.cynerix.modules.timeline.freeLiveClass.FreeLiveClassActivity
import com.cynerix.modules.timeline.model.ClassClickListener
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.utils.Utils
import databinding.ItemFreeLiveClassBinding

class FreeLiveClassAdapter(private var freeLiveClassList: List<FreeLiveClassModel>?, private val baseActivity: BaseActivity, private var mClickListener: ClassClickListener) : RecyclerView.Adapter<FreeLiveClassAdapter.FreeLiveClassViewHolder>() {

    override fun onBindViewHolder(holder: FreeLiveClassViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so this check only matters if the list is read
        // at a position it no longer has.
        if (freeLiveClassList != null) {
            val product = freeLiveClassList!![position]
            holder.bind(product)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeLiveClassViewHolder {
        val binding: ItemFreeLiveClassBinding =
            ItemFreeLiveClassBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return FreeLiveClassViewHolder(binding)
    }


    override fun getItemCount(): Int {
        return if (freeLiveClassList != null) freeLiveClassList!!.size else 0
    }

    /**
     * Uses the same window test as bind; when startTime or endTime is null the tap does nothing.
     */
    fun onItemClick(model: FreeLiveClassModel) {
        val bundle = Bundle()
        bundle.putString("id", model.id)
        bundle.putString("SELECTED_DATE", Utils.formatDate(Utils.getCurrentTimeMillis()))

        if (model.startTime != null && model.endTime != null) {
            // 19800000 ms is an offset of 5 h 30 min
            if ((model.startTime!!) - 19800000.0 <= Utils.getCurrentTimeMillis() && (model.endTime!!) - 19800000.0 >= Utils.getCurrentTimeMillis()) {
                // The intent is only launched when baseActivity is a HomeActivity with a launcher;
                // otherwise the callback does nothing.
                AddaIvsUtils().launchLiveClass(model, baseActivity) { intent: Intent ->
                    (baseActivity as? HomeActivity)?.activityResultLauncher?.launch(intent)
                }
                Analytics.logJoinLiveClass("top_feed_card", model, AddaIvsUtils.isFirstLaunch)


            } else {
                // Covers both upcoming and finished classes, because there is no separate check
                // for the start time here.
                val intent = Intent(baseActivity, FreeLiveClassActivity::class.java)
                intent.putExtras(bundle)
                intent.putExtra("source_screen", "top_feed_card")
                Analytics.logFreeLiveClassOpen("top_feed_card")
                baseActivity.startActivity(intent)
            }
        }
    }

    inner class FreeLiveClassViewHolder(private val binding: ItemFreeLiveClassBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Set once per holder rather than in bind, so a recycled holder does not pile up
         * listeners.
         */
        init {
            binding.clickListener = View.OnClickListener
            { v -> handleCardClick(binding, this@FreeLiveClassAdapter, v) }

        }

        private fun handleCardClick(
            binding: ItemFreeLiveClassBinding, adapter: FreeLiveClassAdapter, v: View
        ) {
            // Null until bind has run for this holder, in which case the tap is ignored.
            val item = binding.model
            if (item != null) {
                adapter.onItemClick(item)
            }
        }


        fun bind(model: FreeLiveClassModel) {
            binding.model = model

            // Applies the new model to the views immediately instead of on the next frame, before
            // the label is set by hand below.
            binding.executePendingBindings()
            val text: CharSequence
            if (model.startTime != null && model.endTime != null) {
                // The cases are checked in order: inside the window means join, a start still
                // ahead means coming soon, and anything else counts as ended. A start equal to the
                // current time matches the first case.
                if ((model.startTime!!) - 19800000.0 <= Utils.getCurrentTimeMillis() && (model.endTime!!) - 19800000.0 >= Utils.getCurrentTimeMillis()) {
                    text = baseActivity.getText(R.string.join_live_fc)
                } else if ((model.startTime!!) - 19800000.0 >= Utils.getCurrentTimeMillis()) {
                    text = baseActivity.getText(R.string.coming_soon)
                } else {
                    // A finished class shows resume only when a non-zero last position is stored;
                    // otherwise it shows play.
                    text =
                        if (model.lastPosition != null && model.lastPosition!!.toInt() != 0) baseActivity.getText(
                            R.string.resume
                        ) else baseActivity.getText(
                            R.string.play
                        )
                }
            } else {
                // Without both times the label is left empty.
                text = ""

            }
            binding.actionLabel.text = text.toString()

        }
    }
}
