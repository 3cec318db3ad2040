/*
 * Passes each load state from the continue-learning content adapter to the activity's
 * handleLoadState under the LIVE_CLASSES section, suspending for as long as collection runs.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.collectLatest

internal class LiveClassPagingCollector(private val activity: PurchaseActivity) {

    suspend operator fun invoke() {
        activity.continueLearningAdapter.contentAdapter.loadStateFlow.collectLatest { loadState ->
            activity.handleLoadState(loadState, SectionCategories.LIVE_CLASSES, activity.continueLearningAdapter.contentAdapter)
        }
    }
}
