package com.cynerix.quiz.data.repository

import com.cynerix.quiz.domain.model.QuestionReportInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: every collect re-collects upstream and maps each QuestionInfo to a QuestionReportInfo
 * keeping only id, selected option and time taken.
 */
internal class QuizReportInfoFlow(private val upstream: Flow<QuestionInfo>) :
    Flow<QuestionReportInfo> {
    override suspend fun collect(collector: FlowCollector<QuestionReportInfo>) {
        upstream.collect { questionInfo: QuestionInfo ->
            collector.emit(
                QuestionReportInfo(
                    id = questionInfo.id,
                    selectedOption = questionInfo.selectedOption,
                    timeTaken = questionInfo.timeTaken
                )
            )
        }
    }
}
