/*
 * Collects a nullable UiText flow and mirrors it onto saveBtn: a null value hides the button, and
 * any other value shows it with the resolved text.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.flow.Flow
import com.cynerix.app.databinding.QuestionContainerBinding

internal suspend fun launchAndCollectDefault2Inner(flow: Flow<UiText?>,
                                                  binding: QuestionContainerBinding,
                                                  fragment: QuestionContainerFragment) {
    flow.collect{
        if (it == null) {
            ViewUtils.hide(binding.saveBtn)
        } else {
            ViewUtils.show(binding.saveBtn)

            // requireContext throws if the fragment is not attached, so collection must stop
            // before the fragment detaches.
            binding.saveBtn.text = it.asString(fragment.requireContext())
        }
    }
}
