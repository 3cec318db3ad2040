/*
 * Watches the recently viewed content adapter's load states and hands each one to
 * handleLoadStates, tagged RECENTLY_VIEWED_PACKAGE; a newer state cancels unfinished handling.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.collectLatest

internal suspend fun PurchaseListingActivity.observeDataFromDbRecentlyViewedAdapter() {
    recentlyViewedAdapter.contentAdapter.loadStateFlow.collectLatest {
        handleLoadStates(it, SectionCategories.RECENTLY_VIEWED_PACKAGE, recentlyViewedAdapter.contentAdapter)
    }
}
