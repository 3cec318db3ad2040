/*
 * Wraps a flow of nullable Question values and maps each one through QuestionStateMapper, passing
 * nulls through unchanged.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.mappers.QuestionStateMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.domain.model.QuestionState

private class QuestionStateMapFlow(
    private val upstream: Flow<Question?>
) : Flow<QuestionState?> {

    /**
     * The upstream flow runs only when this flow is collected, once for each collector.
     */
    override suspend fun collect(collector: FlowCollector<QuestionState?>) {
        upstream.collect { question ->
            collector.emit(question?.let { QuestionStateMapper.toQuestionState(it) })
        }
    }
}
