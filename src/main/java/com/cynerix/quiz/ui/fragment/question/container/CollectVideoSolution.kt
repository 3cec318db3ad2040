/*
 * Feeds each value from a nullable String flow into a VideoSolutionButtonCollector built from this
 * scope and the binding.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Suspends for as long as the flow keeps emitting.
 */
internal suspend fun CoroutineScope.collectVideoSolution(
    qStateFlow: Flow<String?>,
    binding: QuestionContainerBinding
) = qStateFlow.collect(VideoSolutionButtonCollector(this, binding))
