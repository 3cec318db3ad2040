/*
 * Applies a loaded announcements result to the activity's announcements adapter wrapper. A success
 * with items fills the adapter and hides the loading and no-content states. When there is more
 * than one item, it also hooks scroll tracking onto the inner list, and it then installs the click
 * listener. Empty, null or failed results only hide both states, and loading results are ignored.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.data.api.data.AnnouncementData

// Announcements result handler: setItems, auto-scroll listener, LiveTestHelper click
class AnnouncementsResultHandler(
    private val activity: PurchaseActivity
) {
    fun handle(result: Resource<List<AnnouncementData>>) {
        when (result) {
            is Resource.Success -> {
                if (!result.data.isNullOrEmpty()) {
                    val announcementList = result.data as ArrayList<AnnouncementData>
                    activity.getAnnouncementsAdapter().adapter?.setItems(announcementList)
                    if (announcementList.size > 0) {
                        activity.getAnnouncementsAdapter().setLoadingVisible(false)
                        activity.getAnnouncementsAdapter().setNoContentVisible(false)
                    } else {
                        activity.getAnnouncementsAdapter().setLoadingVisible(false)
                        activity.getAnnouncementsAdapter().setNoContentVisible(false)
                    }
                    if (announcementList.size > 1) {
                        val layoutManager = activity.binding.rvYourExamsSection.layoutManager
                        // The inner list is looked up in the outer list's row at position 1. If
                        // that row is not laid out yet, findViewByPosition returns null and no
                        // scroll listener is attached.
                        val view = layoutManager?.findViewByPosition(1)
                        val innerRv = view?.findViewById<RecyclerView>(R.id.commonRv)
                        innerRv?.addOnScrollListener(AnnouncementScrollListener(activity))
                    }

                    // A fresh action listener is created on every successful non-empty result.
                    activity.getAnnouncementsAdapter().adapter?.setActionListener(
                        AnnouncementActionListener(activity)
                    )
                } else {
                    activity.getAnnouncementsAdapter().setLoadingVisible(false)
                    activity.getAnnouncementsAdapter().setNoContentVisible(false)
                }
            }
            is Resource.Error -> {
                activity.getAnnouncementsAdapter().setLoadingVisible(false)
                activity.getAnnouncementsAdapter().setNoContentVisible(false)
            }
            else -> {}
        }
    }
}
