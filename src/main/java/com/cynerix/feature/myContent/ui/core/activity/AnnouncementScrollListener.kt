/*
 * Keeps the activity's auto-scroll position in step with manual scrolling of the inner
 * announcements list, then runs any scheduled auto-scroll.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Scroll listener for announcement inner RecyclerView position tracking
class AnnouncementScrollListener(
    private val activity: PurchaseActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        with(activity) {
            // The scrolled list must use a LinearLayoutManager, or a subclass of it, or this cast
            // throws.
            setAutoScrollPosition((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
            runScheduledAutoScroll()
        }
    }
}
