/*
 * Collects UI states from a flow into the fragment's toast collector until the flow ends or
 * collection is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question

import gc.HandoutsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FragmentCollectCollector(
    private val flow: Flow<HandoutsUiState>,
    private val fragment: BaseQuestionFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        flow.collect(FragmentToastCollector(scope, fragment))
    }
}
