/*
 * Passes each emitted filter set to the popup's updateFilters as a list.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.popup.FilterPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class FilterSetCollector(
    private val scope: CoroutineScope,
    private val popup: FilterPopup,
) : FlowCollector<Set<FilterPopup.FilterItem>> {
    override suspend fun emit(value: Set<FilterPopup.FilterItem>) {
        // toList keeps the set's iteration order, so the popup receives the filters in that order.
        popup.updateFilters(value.toList())
    }
}
