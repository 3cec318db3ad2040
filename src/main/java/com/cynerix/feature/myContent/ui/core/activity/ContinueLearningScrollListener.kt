/*
 * Keeps a TabLayout in step with a list by selecting the tab for the page of three items that
 * holds the first visible item.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

class ContinueLearningScrollListener internal constructor(private val tabLayout: TabLayout?) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // With no LinearLayoutManager this is 0, so the first tab is selected.
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val pageIndex = firstVisibleItemPosition / 3
        // Position 7 gives index 2; with only two tabs, getTabAt returns null and nothing is
        // selected.
        tabLayout?.getTabAt(pageIndex)?.select()
    }
}
