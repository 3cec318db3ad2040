package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.popup.FilterPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class FilterSetCollector<T>(
    private val scope: CoroutineScope,
    private val popup: FilterPopup,
) : FlowCollector<Set<T>> {
    override suspend fun emit(value: Set<T>) {
        // The list keeps the set's iteration order; an empty set passes an empty list.
        popup.updateFilters(value.toList())
    }
}
