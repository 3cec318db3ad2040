package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.mappers.QuestionMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import entity.Question
import state.QuestionState

/**
 * Maps each question to its state; a null question is emitted as null, not skipped.
 */
private class QuestionStateMapFlow(
    private val upstream: Flow<Question?>
) : Flow<QuestionState?> {

    override suspend fun collect(collector: FlowCollector<QuestionState?>) {
        upstream.collect { question ->
            collector.emit(question?.let { QuestionMapper.toQuestionState(it) })
        }
    }
}
