/*
 * Collects the filter-set flow into a FilterSetCollector bound to the popup, suspending until the
 * flow completes or the calling coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.popup.FilterPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FilterSetFlowCollector(
    private val flow: Flow<Set<FilterPopup.FilterItem>>,
    private val popup: FilterPopup,
) {
    suspend fun run(scope: CoroutineScope) {
        flow.collect(FilterSetCollector(scope, popup))
    }
}
