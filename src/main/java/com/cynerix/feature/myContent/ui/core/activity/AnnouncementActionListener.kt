/*
 * Handles clicks and item-change callbacks from the announcements adapter for PurchaseActivity. A
 * selection starts a live test through LiveTestHelper only when the device is online. A change
 * notification refreshes either one row or, for the sentinel position, the whole announcements
 * list.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.app.R
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.modules.storefront.helper.LiveTestHelper
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

// Click handler for announcement items (LiveTestHelper) and item refresh
class AnnouncementActionListener(
    private val activity: PurchaseActivity
) : AnnouncementAdapter.ActionListener {
    override fun onAnnouncementSelected(
        position: Int,
        announcementData: AnnouncementData
    ) {
        // When offline, the selection shows an info toast and returns early, so no live test
        // starts.
        if (!Utils.isConnected()) {
            ToastHelper.show(
                activity.baseContext,
                activity.getString(R.string.no_internet_connection),
                ToastType.INFO
            )
            return
        }
        LiveTestHelper.startLiveTest(activity, announcementData)
    }

    override fun onItemChanged(position: Int) {
        // -2 refreshes the whole list
        if (position == -2) {
            activity.getAnnouncementsAdapter().adapter?.notifyDataSetChanged()
        } else {
            activity.getAnnouncementsAdapter().adapter?.notifyItemChanged(position)
        }
    }
}
