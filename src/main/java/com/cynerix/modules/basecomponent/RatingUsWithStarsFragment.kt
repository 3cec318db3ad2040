package com.cynerix.modules.basecomponent

import android.app.Dialog
import android.os.Bundle
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynerix.analytics.Analytics
import com.cynerix.app.R
import com.cynerix.modules.nativestore.OrderConfirmActivity
import com.cynerix.utils.Utils

/**
 * Asks a buyer to rate the purchase with stars. Four or five stars open the app's store listing;
 * fewer hand over to the order screen's rating dialog.
 */
class RatingUsWithStarsFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val stars = RatingBar(requireContext())
        stars.numStars = 5
        stars.stepSize = 1f
        stars.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) onRated(rating.toInt())
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.nav_home_rate_us)
            .setView(stars)
            .setNegativeButton(R.string.later, null)
            .create()
    }

    private fun onRated(rating: Int) {
        Analytics.trackEvent("purchase_rating", arguments?.getString(ARG_PACKAGE_ID), rating,
            arguments?.getInt(ARG_TYPE), arguments?.getString(ARG_COUPON))
        val host = activity
        if (rating >= 4) {
            Utils.rateUs(requireActivity())
            dismiss()
        } else if (host is OrderConfirmActivity) {
            host.openWatchRatingDialog(this)
        } else {
            dismiss()
        }
    }

    companion object {
        private const val ARG_PACKAGE_ID = "package_id"
        private const val ARG_TYPE = "type"
        private const val ARG_COUPON = "coupon"

        fun newInstance(packageId: String, type: Int, coupon: String): RatingUsWithStarsFragment {
            val fragment = RatingUsWithStarsFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_PACKAGE_ID, packageId)
                putInt(ARG_TYPE, type)
                putString(ARG_COUPON, coupon)
            }
            return fragment
        }
    }
}
