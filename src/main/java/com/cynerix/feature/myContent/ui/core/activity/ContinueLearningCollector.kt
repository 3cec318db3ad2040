package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.collectLatest

internal class ContinueLearningCollector(private val activity: PurchaseActivity) {

    /**
     * collectLatest drops the handler for an older load state once a newer one arrives.
     */
    suspend operator fun invoke() {
        getContinueLearningAdapter(activity).pagingAdapter().loadStateFlow.collectLatest { loadState ->
            onLoadStateChanged(activity, loadState, SectionCategories.CONTINUE_MATERIAL, getContinueLearningAdapter(activity).pagingAdapter())
        }
    }
}
