package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.analytics.AnalyticsLogger

/**
 * Error handler for the flow's catch.
 * Logs the exception to analytics.
 */
class FetchContinueLearningDataErrorHandler {

    operator fun invoke(e: Throwable) {
        // Only logs; the error is neither rethrown nor emitted here.
        AnalyticsLogger.getInstance().logException(e)
    }
}
