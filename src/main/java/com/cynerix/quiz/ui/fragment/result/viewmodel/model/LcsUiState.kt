package com.cynerix.quiz.ui.fragment.result.viewmodel.model

import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.ui.models.UiState

/** The test's likes/comments topic together with the result it belongs to. */
data class LcsUiState(val topicData: TopicData?, val resultState: UiState<EvaluatedResult>)
