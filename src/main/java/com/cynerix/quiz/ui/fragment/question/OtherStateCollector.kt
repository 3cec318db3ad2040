/*
 * Casts each emitted value to QuestionReportInfo and passes it to the fragment's container view
 * model. The cast sits outside the try, so a value of another type throws from emit and ends the
 * collection.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.domain.model.QuestionReportInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class OtherStateCollector<T>(
    private val scope: CoroutineScope,
    val fragment: BaseQuestionFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as QuestionReportInfo
        try {
            fragment.getContainerViewModelOf()
                .onQuestionReportInfoChanged(state)
        } catch (ignored: Exception) {
            // Failures while forwarding the state are ignored.
        }
    }
}
