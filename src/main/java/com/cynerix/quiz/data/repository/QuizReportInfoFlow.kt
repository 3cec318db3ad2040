package com.cynerix.quiz.data.repository

import com.cynerix.quiz.domain.model.QuestionReportInfo
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: every collect re-collects upstream and maps each question state to a QuestionReportInfo
 * keeping only id, selected option and time taken.
 */
internal class QuizReportInfoFlow(private val upstream: Flow<Question>) :
    Flow<QuestionReportInfo> {
    override suspend fun collect(collector: FlowCollector<QuestionReportInfo>) {
        upstream.collect { questionInfo: Question ->
            collector.emit(
                QuestionReportInfo(
                    id = questionInfo.questionId,
                    selectedOption = questionInfo.selectedOption,
                    timeTaken = questionInfo.timeTaken
                )
            )
        }
    }
}
