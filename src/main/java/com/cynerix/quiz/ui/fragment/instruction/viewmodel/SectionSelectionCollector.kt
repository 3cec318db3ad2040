/*
 * Stores each emitted list of selected section IDs as a set on the quiz data, then publishes
 * whether that selection is complete into the view model's proceeding flag.
 */
package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class SectionSelectionCollector(
        private val viewModel: InstructionViewModel
) : FlowCollector<List<Int>?> {
        /**
         * Duplicate IDs collapse in the set; a null list is passed on as null.
         */
        override suspend fun emit(value: List<Int>?) {
                // Update the QuizData with the selected section IDs
                viewModel.quizViewModelOf().getQuizData()?.setSelectedSectionIds(value?.toSet())
                        // Check if selection is complete and update proceed button
                val isComplete =
                        viewModel.quizViewModelOf().getQuizData()?.isSelectionComplete() == true

                if (isComplete) {
                        val sectionSelectionResult =
                                viewModel
                                        .quizViewModelOf()
                                        .getQuizData()
                                        ?.getSectionBasedQuestions()
                                        ?.size
                }

                // isComplete is false when getQuizData() returns null, so the flag is cleared.
                viewModel._isProceeding.update { isComplete }
        }
}
