/*
 * Feeds each recently viewed packages page from myContentViewModel into the given RecyclerView's
 * adapter when it is a ContentPagingAdapter, then scrolls back to the top. A newer page cancels an
 * unfinished submission.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PurchaseListingActivity.observeDataFromDbRecentlyViewedPackages(recentlyViewedPackagesRecyclerView: RecyclerView) {
    myContentViewModel.getRecentlyViewedPackages().collectLatest {
        (recentlyViewedPackagesRecyclerView.adapter as? ContentPagingAdapter)?.submitData(it)
        recentlyViewedPackagesRecyclerView.scrollToPosition(0)
    }
}
