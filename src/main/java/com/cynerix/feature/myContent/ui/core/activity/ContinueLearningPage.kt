/*
 * Handles one paged emission for the continue-learning list. When the live-class section is off
 * and the stored live-test count exceeds three, it shows the card, rebuilds the tab indicator and
 * attaches a scroll listener that keeps tabs in step with the list; otherwise it hides the card.
 * It then submits the page to the paged adapter, unless the live-class section is active, and
 * scrolls to the top.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.view.View
import androidx.cardview.widget.CardView
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.PagedContentAdapter
import com.google.android.material.tabs.TabLayout
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import java.util.WeakHashMap

/**
 * Weak keys let a list be collected; each value is the listener last attached, so the next
 * emission can detach it.
 */
private val continueLearningScrollListeners =
    WeakHashMap<RecyclerView, RecyclerView.OnScrollListener>()

/** Handles one emission of the view model's paged continue-learning content. */
suspend fun collectContinueLearningPage(
    activity: PurchaseActivity,
    tabLayout: TabLayout?,
    cardView: CardView?,
    listView: RecyclerView,
    recyclerView: RecyclerView,
    data: PagingData<PackageUiModel>
) {
    val liveTestCount = activity.liveTestCount

    // A null count or one of three or fewer hides the card: 4 shows it, 3 hides it.
    if (!activity.liveClassSectionActive && (liveTestCount != null && liveTestCount > 3)
    ) {
        tabLayout?.removeAllTabs()
        cardView?.visibility = View.VISIBLE

        // Only indices 0 and 3 pass, so two tabs are added, one per three-item page.
        for (index in 0 until 6) {
            if (index % 3 == 0) {
                tabLayout?.addTab(tabLayout.newTab())
            }
        }
        // Runs on every emission, so the listener from the previous one is replaced.
        continueLearningScrollListeners.remove(listView)?.let { listView.removeOnScrollListener(it) }
        val scrollListener = ContinueLearningScrollListener(tabLayout)
        listView.addOnScrollListener(
            scrollListener
        )
        continueLearningScrollListeners[listView] = scrollListener
    } else {
        cardView?.visibility = View.GONE
    }
    if (activity.liveClassSectionActive.not()) {
        (recyclerView.adapter as? PagedContentAdapter)?.submitData(data)
    }
    // Runs even when the submit above is skipped.
    recyclerView.scrollToPosition(0)
}
