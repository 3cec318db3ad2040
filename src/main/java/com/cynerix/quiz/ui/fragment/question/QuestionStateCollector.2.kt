/*
 * Applies each non-null question UI state to the question layout: instruction, question and
 * explanation web views, the question number and the review toggle. Instruction and question
 * visibility is recomputed from every state. The explanation view is only updated when a state
 * carries an explanation.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionBinding
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes

internal class QuestionUiCollector(
    private val binding: QuestionBinding,
    private val fragment: BaseQuestionFragment
) : FlowCollector<BaseQuestionViewModel.QuestionUi?> {
    override suspend fun emit(value: BaseQuestionViewModel.QuestionUi?) {
        // A null state is ignored, so the views keep what the previous state set.
        val ui = value ?: return
        val instruction = ui.instruction
        if (instruction == null) {
            ViewUtils.hide(binding.instructionWebView)
            binding.instructionLabel.setText(StringRes.q_question)
        } else {
            ViewUtils.show(binding.instructionWebView)
            binding.instructionLabel.setText(StringRes.q_instructions)
            fragment.setContentViewLoading(binding.instructionWebView.id, false)
            // A clipped instruction is shown with at most 4 lines
            binding.instructionWebView.displayWithMaxLines(
                ui.instruction,
                if (ui.isInstructionClipped) 4 else -1
            )
            // The view-more control appears only when the instruction is clipped, matching the
            // 4-line limit passed above.
            if (ui.isInstructionClipped) {
                ViewUtils.show(binding.viewMore)
            } else {
                ViewUtils.hide(binding.viewMore)
            }
        }

        val question = ui.question
        if (question == null) {
            ViewUtils.hide(binding.questionTv)
            ViewUtils.hide(binding.questionWebView)
        } else {
            // The questionTv view is shown only together with an instruction. Without one, the
            // label above already reads as the question heading.
            if (ui.instruction == null) {
                ViewUtils.hide(binding.questionTv)
            } else {
                ViewUtils.show(binding.questionTv)
            }
            ViewUtils.show(binding.questionWebView)
            fragment.setContentViewLoading(binding.questionWebView.id, false)
            binding.questionWebView.display(ui.question)
        }

        // With no explanation, the explanation view keeps whatever it last displayed.
        ui.explanation?.let {
            fragment.setContentViewLoading(binding.explanationWebView.id, false)
            binding.explanationWebView.display(ui.explanation)
        }

        binding.questionNumber.text = ui.currentQNo
        // In result mode the review toggle is hidden. Otherwise its checked state follows the
        // marked flag, and is unchecked when questionState is null.
        if (fragment.viewModel.isResult) {
            ViewUtils.hide(binding.reviewButton)
        } else {
            ViewUtils.show(binding.reviewButton)
            binding.reviewButton.isChecked = ui.questionState?.isMarked() ?: false
            // The label is read from isChecked just assigned, so text and toggle always agree.
            binding.reviewButton.setText(
                if (binding.reviewButton.isChecked) StringRes.q_marked else StringRes.q_review
            )
        }
    }
}
