/*
 * Fetches the live-class count for the activity's parent package and uses it to update the course
 * adapters, then collects live-class paging data. On each paging emission, a count above three
 * shows the card and builds one tab for every three items. A scroll listener then selects the tab
 * that matches the first visible item. The count is stored on the activity and read again on every
 * emission. Paging data reaches pagedList only while the live-class section is active.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.PagedContentAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

internal class LiveClassCollector(
    private val activity: PurchaseActivity,
    private val tabLayout: TabLayout?,
    private val cardView: CardView?,
    private val listView: RecyclerView,
    private val pagedList: RecyclerView
) {

    /**
     * Kept so that each emission can remove the listener it added last time before adding a new
     * one, which stops listeners piling up on listView.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    suspend operator fun invoke() {
        coroutineScope {
            delay(500)
            val loadingCount = async {
                // Only the first emitted count is used, so later count changes never update
                // selectedCount.
                activity.selectedCount = activity.viewModel.getLiveClassCount(activity.parentPackageId, true).first()
                getYourCoursesAdapter(activity).setHasLiveClasses(activity.selectedCount!! > 0)
                setLiveClassSectionActive(activity, activity.selectedCount!! > 0)
                getYourCoursesAdapter(activity).setLiveClassVisible(activity.selectedCount!! > 0)
                getYourCoursesAdapter(activity).notifyDataSetChanged()
                true
            }
            // Awaiting here ensures the count and adapter flags are set before the section check
            // and paging collection below read them.
            loadingCount.await()
            if (getLiveClassSectionActive(activity)) {
                getContinueLearningAdapter(activity).setShowLiveClasses(true)
            }
            activity.viewModel.getLiveClassPagingData(activity.parentPackageId, getExamModeEnabled(activity), true).collectLatest {
                if (activity.selectedCount != null && activity.selectedCount!! > 3) {
                    tabLayout?.removeAllTabs()
                    cardView?.visibility = View.VISIBLE
                    // one tab for every three items
                    for (i in 0 until activity.selectedCount!!) {
                        if (i % 3 == 0)
                            tabLayout?.addTab(tabLayout.newTab())
                    }
                    scrollListener?.let { listView.removeOnScrollListener(it) }
                    scrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val firstVisibleItemPosition =
                                (recyclerView.layoutManager as? LinearLayoutManager)?.f2() ?: 0
                            // Positions 0–2 map to tab 0 and positions 3–5 to tab 1; a missing or
                            // non-linear layout manager counts as position 0.
                            val selected = firstVisibleItemPosition / 3
                            tabLayout?.getTabAt(selected)?.l()
                        }
                    }
                    listView.addOnScrollListener(scrollListener!!)
                } else {
                    cardView?.visibility = View.GONE
                }

                if (getLiveClassSectionActive(activity)) {
                    val pagedAdapter = pagedList.adapter
                    // Any other adapter type gets no data.
                    if (pagedAdapter is PagedContentAdapter) {
                        pagedAdapter.submitData(it)
                    }
                }
            }
        }
    }

}
