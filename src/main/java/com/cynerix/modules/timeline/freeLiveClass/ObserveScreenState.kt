/*
 * Applies a LiveClassScreenState to the activity. Videos sorts the dates, marks the selected one,
 * stores them in activity.timelineItems, shows them and requests free live classes. LiveClasses
 * sorts, filters and shows the classes, then scrolls the timeline to the selected date, and
 * Cleared empties both adapters. updateEmptyState then picks the empty view or the content based
 * on timelineItems.
 */
package com.cynerix.modules.timeline.freeLiveClass

import android.view.View

import com.cynerix.app.R
import com.cynerix.modules.timeline.model.LiveClassScreenState
import com.cynerix.utils.Utils

/**
 * Renders the screen for the given state: timeline dates, live classes, or a cleared screen.
 */
fun observeScreenState(activity: FreeLiveClassActivity, state: LiveClassScreenState) {
    val binding = activity.binding

    if (state is LiveClassScreenState.Videos) {
        // Stored on the activity so that the LiveClasses branch and updateEmptyState can read it
        // later.
        activity.timelineItems = state.items.sortedWith(DateKeyComparator())
        val items = activity.timelineItems!!
        if (items.isNotEmpty() && items.any { it.isPlayable }) {
            val txt = activity.viewModel.selectedDate.value
            // An empty selected date changes no flags; otherwise only items whose formatted date
            // equals it end up selected, and each one is passed to updateCalendarFor.
            if (!txt.isNullOrEmpty()) {
                items.forEach {
                    if (Utils.formatDate(it.date) == txt) {
                        it.selected = true
                        activity.updateCalendarFor(it, DataChangedRefresh1(activity))
                    } else it.selected = false
                }
            }
            activity.timelineAdapter.submitList(activity.timelineItems)
        } else {
            // This is the fallback when no item is playable: today's item is selected, and
            // updateCalendarFor gets null when no item falls on today.
            val sel = Utils.formatDate(Utils.getCurrentTime())
            val selected = items.firstOrNull { Utils.formatDate(it.date) == sel }
            selected?.selected = true
            activity.updateCalendarFor(selected, DataChangedRefresh2(activity))
        }

        if (activity.isFromDeeplink) {
            activity.refreshTimelineDataNow()
        }

        activity.timelineAdapter.submitList(activity.timelineItems)
        // notifyDataSetChanged redraws the rows even when the same list instance is submitted
        // again.
        activity.timelineAdapter.notifyDataSetChanged()
        activity.viewModel.getFreeLiveClasses(
            activity.packageId,
            activity.isComingFromPdp,
            false,
            activity.category,
            ""
        )

    } else if (state is LiveClassScreenState.LiveClasses) {
        // Newest start time comes first, and equal start times are ordered by the higher id first.
        val liveClassesSorted = state.items.sortedWith(
            TieBreakComparator(StartTimeDescComparator())
        )

        activity.liveClassAdapter.submitList(
            activity.filterClassesNow(liveClassesSorted)
        )
        activity.refreshDefaultScreen()

        val result = activity.timelineItems?.indexOfFirst {
            Utils.formatDate(it.date) ==
                    activity.viewModel.selectedDate.value
        }
        // A result of -1 (no match) or null (no timelineItems) skips the scroll; a match at index
        // 2 scrolls to position 2.
        if (result != null && result >= 0) binding.timelineList.layoutManager?.scrollToPosition(result)
    } else if (state is LiveClassScreenState.Cleared) {
        // activity.timelineItems is left as it is, so updateEmptyState still judges by the last
        // Videos list.
        activity.liveClassAdapter.submitList(ArrayList())
        activity.timelineAdapter.submitList(ArrayList())
    }

    // The loading view is shown here; updateEmptyState hides it.
    binding.loadingView.visibility = View.VISIBLE
    updateEmptyState(activity)
}

/**
 * Shows the empty view when there are no timeline items; otherwise shows the content.
 */
fun updateEmptyState(activity: FreeLiveClassActivity) {
    val binding = activity.binding
    val items = activity.timelineItems
    if (items.isNullOrEmpty()) {
        binding.emptyLayout.root.visibility = View.VISIBLE
        binding.emptyLayout.emptyMessage.text = activity.baseContext.getString(R.string.no_videos_found)
        binding.contentLayout.visibility = View.GONE
        binding.loadingView.visibility = View.GONE
    } else {
        binding.emptyLayout.root.visibility = View.GONE
        binding.contentLayout.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
    }
}
