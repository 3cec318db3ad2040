/*
 * Waits one second, then switches the activity's view animator to its child at index 2.
 */
package com.cynerix.feature.myContent.ui.core.activity

import kotlinx.coroutines.delay

class MultiChildDelayCoroutine(
    private val activity: PurchaseListingActivity,
) {

    suspend fun invoke() {
        delay(1000)
        activity.binding.viewAnimator.displayedChild = 2
    }
}
