/*
 * Watches the recently viewed adapter's load states and hands each one to handleLoadState under
 * RECENTLY_VIEWED_PACKAGE. With collectLatest, a newer state cancels unfinished handling of the
 * older one.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MyContentFragment.observeRecentlyViewedPackages() {
    recentlyViewedAdapter.contentAdapter.loadStateFlow
        .collectLatest { loadStates ->
            handleLoadState(
                loadStates,
                SectionCategories.RECENTLY_VIEWED_PACKAGE,
                recentlyViewedAdapter.contentAdapter
            )
        }
}
