/*
 * Once the first row of rvMyContent is laid out, finds its nested commonRv. On the first pass
 * only, it adds spacing, attaches the shared adapter, starts the list and load-state collectors,
 * and sets the continue-learning click handler.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.R
import com.cynerix.widget.SpacingItemDecoration

// Sets up the nested list in the first item of rvMyContent once it has been rendered
internal class ObserveDataFromDbCoroutine(private val fragment: MyContentFragment) {
    suspend fun start() {
        // findViewByPosition returns null for a row that is not yet laid out, which would skip
        // setup, so this waits for item 0 first.
        fragment.awaitItemRenderedOf(fragment.binding.rvMyContent, 0)
        fragment.binding.rvMyContent.layoutManager?.findViewByPosition(0)?.findViewById<RecyclerView>(R.id.commonRv)
            ?.let { rvCommon ->
                if (!fragment.hasRecentlyViewed) {
                    // The flag is set before the adapter check, so if the adapter is not ready
                    // this setup is not repeated on a later call.
                    fragment.hasRecentlyViewed = true
                    val decoration = SpacingItemDecoration()
                    rvCommon.addItemDecoration(decoration)
                    if (fragment.adapter.isReady()) {
                        rvCommon.adapter = fragment.adapter.recyclerAdapter
                        //continue learning flow
                        fragment.lifecycleScope.launchWhenStarted {
                            CommonRvCollector(
                                fragment,
                                rvCommon
                            ).start()
                        }
                        fragment.lifecycleScope.launchWhenStarted {
                            LoadStatesCollector(
                                fragment
                            ).start()
                        }
                        fragment.adapter.recyclerAdapter.setOnItemClick(ContinueLearningClickListener(fragment))
                    }
                }
            }
    }
}
