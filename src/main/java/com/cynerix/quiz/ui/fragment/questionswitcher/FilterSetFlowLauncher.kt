/*
 * Runs filter-set collection on the immediate main dispatcher, so popup updates happen on the main
 * thread and start without a re-dispatch when the caller is already there.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.popup.FilterPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class FilterSetFlowLauncher(
    private val flow: Flow<Set<FilterPopup.FilterItem>>,
    private val popup: FilterPopup,
) {
    suspend fun run() {
        withContext(Dispatchers.Main.immediate) {
            FilterSetFlowCollector(flow, popup).run(this)
        }
    }
}
