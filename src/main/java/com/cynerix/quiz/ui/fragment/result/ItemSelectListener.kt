/*
 * Handles a picked question-distribution item by showing its title in the result overview's
 * selected-item text, then reporting it to the view model; PopupListCollector passes it to the
 * popup.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultBinding

internal class ItemSelectListener(
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) : (QuestionDistributionUiItem) -> Unit {

    private fun selectItem(item: QuestionDistributionUiItem) {
        binding.resultOverview.selectedItemText.setText(item.title)
        fragment.viewModelOf().onQuestionDistributionClicked(item)
    }

    override fun invoke(item: QuestionDistributionUiItem) {
        selectItem(item)
    }
}
