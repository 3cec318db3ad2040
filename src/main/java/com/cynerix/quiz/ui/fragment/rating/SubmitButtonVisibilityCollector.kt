/*
 * Applies a Boolean to the submit and later buttons, so the two always change together.
 */
package com.cynerix.quiz.ui.fragment.rating

import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.app.databinding.RatingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class SubmitButtonVisibilityCollector internal constructor(
    private val scope: CoroutineScope,
    private val binding: RatingBinding
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // True hides both buttons and false shows both, so the values true then false hide the
        // buttons and then restore them.
        if (value) {
            ViewUtils.hide(binding.submitBtn)
            ViewUtils.hide(binding.laterBtn)
        } else {
            ViewUtils.show(binding.submitBtn)
            ViewUtils.show(binding.laterBtn)
        }
    }
}
