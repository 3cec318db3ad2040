/*
 * Sends a package update to the server off the main thread and hands the Boolean result to a
 * callback.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.batch.Packages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun PurchaseActivityViewModel.updateBatchToServer(crossinline callback: (Boolean) -> Unit, item: Packages) {
   val result = withContext(Dispatchers.IO) {
        updateBatchToServerInner(item)
    }
    // Runs after withContext returns, so on the caller's context rather than IO.
    callback(result)
}
