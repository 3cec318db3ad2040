/*
 * Feeds each emitted question-distribution list into the fragment's popup, creating the popup on
 * the first non-empty list and reusing that same instance for every later list.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class PopupListCollector<T>(
    private val scope: CoroutineScope,
    private val fragment: ResultFragment,
    private val binding: ResultBinding
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a List throws ClassCastException here; element types are not checked
        // at runtime.
        val list = value as List<QuestionDistributionUiItem>
        // Empty lists are skipped, so the popup keeps its previous items.
        if (list.isNotEmpty()) {
            if (fragment.questionDistributionPopup == null) {
                fragment.questionDistributionPopup = QuestionDistributionPopup(
                    ItemSelectListener(binding, fragment),
                    fragment.requireContext()
                )
            }
            fragment.questionDistributionPopup?.updateItems(list)
        }
    }
}
