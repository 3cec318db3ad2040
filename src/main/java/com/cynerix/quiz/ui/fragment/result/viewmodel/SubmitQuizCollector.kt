/*
 * Turns the result of submitting a quiz into state on ResultViewModel's flows. On success it emits
 * the cut-off status and rank state; for a full Evaluation it also emits the tab list,
 * distribution and score rows. It then copies the answers into the shared quiz view model, and
 * starts or cancels the countdown depending on whether the quiz is still Running. On failure the
 * error becomes a one-off message once a success has been handled here, and an error rank state
 * otherwise.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.ui.fragment.result.ResultItem
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultEvent
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.quiz.domain.model.EvaluatedResult

internal class SubmitQuizCollector(private val viewModel: ResultViewModel) : FlowCollector<Result<EvaluatedResult>> {
    override suspend fun emit(value: Result<EvaluatedResult>) {
        value.onSuccess { evaluation ->
            viewModel.isAutoSubmitting = true
            viewModel.fetchQuizDetailsFromModel()?.let { details: QuizDetails ->
                viewModel.isSubmittingMutable.emit(details.isCutOffCleared)
            }
            viewModel.rankStateMutable.emit(UiState.Success(evaluation))
            if (evaluation is EvaluatedResult.Evaluation) {
                val session: QuizSession? = viewModel.quizViewModel.quizSession
                // Rank prediction is requested only when a session exists and this is its first
                // attempt.
                if (session != null && session.isFirstAttempt) {
                    viewModel.fetchRankPredictorFromModel(evaluation)
                }
                // "Overall" tab first, then one tab per section
                viewModel.questionDistributionMutable.emit(
                    listOf(ResultItem("Overall", true)) + evaluation.sections.map { ResultItem(it.sectionName, false) }
                )
                viewModel.distributionMutable.emit(evaluation.distribution)
                val items = mutableListOf(
                    ResultItem("Your Score", true),
                    ResultItem("Correct", false),
                    ResultItem("Incorrect", false),
                    ResultItem("Accuracy", false)
                )
                // A null quizDetails makes this comparison false, so the Time Spent row is left
                // out as well.
                if (viewModel.quizViewModel.quizDetails?.isOmrTest == false) {
                    items.add(ResultItem("Time Spent", false))
                }
                viewModel.barStateMutable.emit(items to evaluation)
            }
            // Results other than Evaluation give an empty map, so answers end up empty.
            val result = when (evaluation) {
                is EvaluatedResult.Evaluation -> evaluation.answerMap
                else -> emptyMap()
            }
            viewModel.quizViewModel.updateResult(evaluation)
            // Clearing first means answers hold only the returned map, with no stale entries.
            viewModel.quizViewModel.answers.clear()
            viewModel.quizViewModel.answers.putAll(result)
            when (evaluation) {
                is EvaluatedResult.Running -> viewModel.startTimerFromModel(evaluation.endTime - NetworkTime.currentTime())
                else -> viewModel.countDownTimer?.cancel()
            }
            viewModel.lastRankFetchTime = NetworkTime.currentTime()
        }
        value.onFailure { throwable ->
            if (viewModel.isAutoSubmitting) {
                viewModel.eventChannel.send(ResultEvent.ShowMessage(TimeFormatter.errorMessage(throwable)))
            } else {
                viewModel.rankStateMutable.emit(UiState.Error(TimeFormatter.errorMessage(throwable), throwable))
            }
        }
    }
}
