/*
 * Builds the like and post counts UI state from topic data, only when the result state is a
 * successful Evaluation and topic data exists; every other case returns null.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.LcsUiState
import com.cynerix.quiz.domain.model.EvaluatedResult

internal suspend fun lcsStateOf(data: TopicData?, state: UiState<EvaluatedResult>): LcsUiState? {
  if (state is UiState.Success) {
    if (state.data !is EvaluatedResult.Evaluation) return null
    data?.let {
      return LcsUiState(it.isLikedByMe,it.likeCount,it.postCount)
    }
  }
  return null
}
