/*
 * Collects a flow of nullable ids into the title text through TitleTextCollector and suspends
 * until the flow completes or the caller is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectTitleText(
    binding: QuestionContainerBinding,
    fragment: QuestionContainerFragment,
    idFlow: Flow<String?>,
) {
    idFlow.collect(TitleTextCollector<String?>(this, binding, fragment))
}
