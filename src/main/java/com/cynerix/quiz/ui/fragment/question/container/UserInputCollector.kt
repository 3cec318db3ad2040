/*
 * Turns each emitted nullable UiText into the pager's swipe setting, so the pager always reflects
 * the most recent value.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class UserInputCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding
) : FlowCollector<UiText?> {

    /**
     * Writes a view property, so it relies on callers such as collectUserInputOnMain to collect on
     * the main thread.
     */
    override suspend fun emit(value: UiText?) {
        // Pager swiping is allowed only while no text is set
        binding.viewPager.isUserInputEnabled = value == null
    }
}
