/*
 * Forwards each tapped question-distribution bar item straight to the result view model's
 * barContentClicked handler.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.ui.fragment.result.viewmodel.ResultViewModel

internal class BarClickListener(
    private val receiver: ResultViewModel
) : (QuestionDistributionUiItem) -> Unit {

    override fun invoke(item: QuestionDistributionUiItem) {
        receiver.barContentClicked(item)
    }
}
