/*
 * Reacts to each change in solution visibility by updating the model's screen and submit flags and
 * the view-solution button state. Showing a solution for a question in the quiz's clipped set
 * instead calls submitBtnClicked(false) and skips all the other updates.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel.ViewSolutionButtonState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class SolutionVisibilityCollector(
    private val model: BaseQuestionViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateSolutionVisibility(value)
    }

    private suspend fun updateSolutionVisibility(solutionVisible: Boolean) {
        val clipRedundant = solutionVisible
                && model.quizViewModel.clippedQuestions.containsKey(model.questionId)
        if (clipRedundant) {
            model.submitBtnClicked(false)
            return
        }
        // The screen flag is always the inverse of visibility; the submit flag is true only when a
        // solution is both present and visible.
        model.screenFlag.update { !solutionVisible }
        val result = solutionVisible && model.solutionPresent
        model.submitFlag.update { result }
        if (solutionVisible) {
            // Showing a solution cancels the init scope first. The button then collapses in timed
            // mode and is hidden otherwise.
            model.initScope.cancel()
            if (model.isTimed) {
                model.applyViewSolutionState(ViewSolutionButtonState.Collapsed)
            } else {
                model.applyViewSolutionState(ViewSolutionButtonState.Hidden)
            }
        } else {
            model.hideSolution()
        }
    }
}
