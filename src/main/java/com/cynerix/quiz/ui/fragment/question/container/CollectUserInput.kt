/*
 * Feeds each value from a nullable UiText flow into a UserInputCollector built from this scope and
 * the binding.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Suspends for as long as the flow keeps emitting.
 */
internal suspend fun CoroutineScope.collectUserInput(
    qStateFlow: Flow<UiText?>,
    binding: QuestionContainerBinding
) = qStateFlow.collect(UserInputCollector(this, binding))
