/*
 * Sets the rank-predictor navigation state for an evaluated result. Missing answer stats clear it
 * to null. A score total at or below the configured threshold gives a state flagged false.
 * Otherwise the rank distribution is loaded, and success gives a state flagged true while failure
 * clears it to null.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import com.cynerix.quiz.core.Adda247Quiz
import kc.RankPredictorUiState
import kotlinx.coroutines.flow.update
import com.cynerix.quiz.domain.model.EvaluatedResult

internal class FetchRankPredictorData(private val evaluatedResult: EvaluatedResult.Evaluation,private val model: ResultViewModel) {

  suspend operator fun invoke(){
    if (evaluatedResult.answerStats == null) {
      model.navigationMutable.emit(null)
      return
    }
    val rank = evaluatedResult.score?.total ?: 0
    if (rank <= Adda247Quiz.instance.quizGlobalConfig.resultConfig().rankPredictorThreshold().invoke()) {
      model.navigationMutable.update {
        RankPredictorUiState(
          false,
          evaluatedResult,
        )
      }
      return
    }

    // A missing mapping id or total marks falls back to 0, so the call still runs.
    val result = model.rankDistributionUseCase.initRankDistribution(
      model.quizViewModel.quizDetails?.mappingId ?: 0L,
      model.quizViewModel.quizData?.metadata?.totalMarks ?: 0f
    )

    if (result.isSuccess) {
      model.navigationMutable.update {
        RankPredictorUiState(
          true,
          evaluatedResult
        )
      }
    }

    if (result.exceptionOrNull() != null) {
      model.navigationMutable.emit(null)
    }

  }

}
