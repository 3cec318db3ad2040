package com.cynerix.quiz.ui.fragment.result.viewmodel.model

import com.cynerix.quiz.domain.model.EvaluatedResult

/** The scored result the rank predictor starts from. */
data class RankPredictorState(val result: EvaluatedResult.Evaluation)
