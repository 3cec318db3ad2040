/*
 * Runs the batch notification insert on the IO dispatcher and suspends the caller until the
 * database write finishes.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun PurchaseActivityViewModel.updateBatchNotificationCount(packageId: Int) {
    withContext(Dispatchers.IO) {
        updateBatchNotificationCountInner(packageId)
    }
}
