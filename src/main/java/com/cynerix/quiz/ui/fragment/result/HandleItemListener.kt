/*
 * Handles a picked question-distribution item by showing its title in the content binding's
 * selected-item text, then reporting the choice to the fragment's view model.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultContentBinding

internal class HandleItemListener(
    private val binding: ResultContentBinding,
    private val fragment: ResultFragment
) : (QuestionDistributionUiItem) -> Unit {

    private fun handleItem(item: QuestionDistributionUiItem) {
        binding.selectedItemText.setText(item.title)
        fragment.viewModelOf().onQuestionDistributionClicked(item)
    }

    override fun invoke(item: QuestionDistributionUiItem) {
        handleItem(item)
    }
}
