/*
 * Sets the title text from ids that a flow emits, formatting each one through the fragment's
 * string resources.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes

internal class TitleTextCollector<T>(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding,
    private val fragment: QuestionContainerFragment,
) : FlowCollector<String?> {
    /**
     * Each id is used as the format argument of q_suffix_space, and the fragment must be attached
     * for getString to resolve it.
     */
    override suspend fun emit(value: String?) {
        // Null values leave the current text unchanged
        value?.let { id ->
            binding.titleText.text = fragment.getString(StringRes.q_suffix_space, id)
        }
    }
}
