/*
 * Reports a failure of the pinned course list flow to the analytics logger singleton. Nothing is
 * emitted to the collector, so downstream keeps whatever it last received.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

class PinnedCourseListErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<List<PackageUiModel>>, e: Throwable) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
