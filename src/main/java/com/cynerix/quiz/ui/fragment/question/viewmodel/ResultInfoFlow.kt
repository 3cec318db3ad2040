/*
 * Wraps a flow of question states and, for each state, emits timing info for the result screen.
 * The info is built from the state's user time and the per-question stats awaited from the quiz
 * view model. It emits null whenever the model is not showing results. Each source emission
 * produces exactly one downstream emission.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel.ResultInfoUi
import com.cynerix.quiz.ui.models.SpeedIndicatorType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import com.cynerix.quiz.domain.model.QuestionState

// Maps each question state to timing info for the result screen; emits null elsewhere.
private class ResultInfoFlow(
    private val source: Flow<QuestionState?>,
    private val model: BaseQuestionViewModel
) : Flow<ResultInfoUi?> {

    override suspend fun collect(collector: FlowCollector<ResultInfoUi?>) {
        source.collect { qs ->
            val ui = if (!model.isResult) {
                null
            } else {
                // Suspends until the stats are available on every emission; a question id absent
                // from the map gives null stats.
                val stats = model.quizViewModel.questionTimeStats.await()[model.questionId]
                // With a missing state or missing stats there is no speed indicator, but any known
                // time, average or correct count is still passed on.
                if (qs == null || stats == null) {
                    ResultInfoUi(
                        speedType = null,
                        timeTaken = if (qs?.hasUserTime == true) qs.userTime else null,
                        avgTime = stats?.avgTime,
                        correctCount = stats?.correctCount?.toInt(),
                    )
                } else {
                    val timeTaken = if (qs.hasUserTime) qs.userTime else null
                    val avg = stats.avgTime
                    // Example: with an average of 45, a time of 30 gives FAST, 60 gives SLOW and
                    // exactly 45 gives ON_TIME. No recorded user time gives no indicator.
                    val speed = when {
                        timeTaken == null -> null
                        timeTaken < avg -> SpeedIndicatorType.FAST
                        timeTaken > avg -> SpeedIndicatorType.SLOW
                        else -> SpeedIndicatorType.ON_TIME
                    }
                    ResultInfoUi(speed, timeTaken, stats.avgTime, stats.correctCount.toInt())
                }
            }
            collector.emit(ui)
        }
    }
}
