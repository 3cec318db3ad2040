package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Coroutine body of the section map update: waits 500 ms, then publishes the section map to its LiveData.
 */
internal class UpdateSectionMapAction(
    private val viewModel: PurchaseListingActivityViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the scope during this wait skips the publish.
        delay(500L)
        // LiveData.setValue must run on the main thread.
        viewModel.sectionMapLiveData.setValue(viewModel.sectionMap)
    }
}
