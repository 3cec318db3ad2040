/*
 * A flow collector shows the user-suggestion text layout on true and hides it on false.
 */
package com.cynerix.quiz.ui.fragment.rating

import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.databinding.RatingBinding

class SuggestionVisibilityCollector<T>(
    private val scope: CoroutineScope,
    private val binding: RatingBinding
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any emitted value that is not a Boolean, null included, makes this cast throw.
        val isVisible = value as Boolean
        if (isVisible) binding.userSuggestionTextLayout.show()
        else binding.userSuggestionTextLayout.hide()
    }
}
