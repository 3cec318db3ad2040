package com.cynerix.feature.myContent.ui.core.activity

import kotlinx.coroutines.flow.first

/** Returns the first live-test count from the view model, handing it to [invokeWithCount]. */
suspend fun loadLiveTestCount(activity: PurchaseActivity): Int {
    // Throws NoSuchElementException if the flow completes without emitting.
    return activity.viewModel.liveTestCount(activity.parentPackageId)
        .first { count ->
            invokeWithCount(activity,count)
        }
}
