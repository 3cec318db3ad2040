package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Resets the request flag, runs the update again on the IO dispatcher and reports the failure.
internal suspend fun handleRecentlyViewedError(collector: FlowCollector<Boolean>, e: Throwable, request: ContentQuery,impl:MyContentRepositoryImpl) {
    // Cleared before the retry so the rerun update sees the request as not yet synced.
    request.synced = false
    // Suspends until the update finishes, so the error is logged only afterwards; if the update
    // throws, nothing is logged.
    withContext(Dispatchers.IO) { impl.updateRecentlyViewedDataInBackground(request) }
    AnalyticsLogger.getInstance().logException(e)
}
