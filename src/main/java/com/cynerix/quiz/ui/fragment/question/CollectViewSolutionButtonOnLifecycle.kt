/*
 * Maps each view-solution button state from the flow onto the button, the explanation web view and
 * its underline, applying the changes on the main dispatcher. Collection runs only while owner is
 * at least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel.ViewSolutionButtonState
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes

suspend fun BaseQuestionFragment.collectViewSolutionButtonOnLifecycle(owner: LifecycleOwner,minActiveState: Lifecycle.State,flow: Flow<BaseQuestionViewModel.ViewSolutionButtonState>,binding: QuestionBinding) =
    owner.repeatOnLifecycle(state = minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect { state ->
                when(state) {
                    // Hides the explanation as well, so no solution text stays on screen once the
                    // button is gone.
                    ViewSolutionButtonState.Hidden -> {
                        ViewUtils.hide(binding.explanationWebView)
                        ViewUtils.hide(binding.viewSolution)
                        ViewUtils.hide(binding.solutionUnderline)
                    }

                    ViewSolutionButtonState.Collapsed -> {
                        ViewUtils.show(binding.viewSolution)
                        ViewUtils.hide(binding.explanationWebView)
                        ViewUtils.hide(binding.solutionUnderline)
                        // Converts a 1 dp outline to pixels with the fragment's context, so the
                        // border scales with screen density.
                        binding.viewSolution.setStrokeWidth(DisplayUtils.dpToPx(this@collectViewSolutionButtonOnLifecycle.requireContext(), 1))
                        binding.viewSolution.setText(StringRes.q_view_solution)
                        ViewUtils.setIconRes(binding.viewSolution, DrawableIds.q_ic_arrow)
                    }

                    ViewSolutionButtonState.Expanded -> {
                        ViewUtils.show(binding.viewSolution)
                        ViewUtils.show(binding.explanationWebView)
                        ViewUtils.show(binding.solutionUnderline)
                        // Zero width drops the outline while expanded, and Collapsed sets it back,
                        // so both states write the stroke instead of relying on the last one.
                        binding.viewSolution.setStrokeWidth(0)
                        binding.viewSolution.setText(StringRes.q_view_solution)
                        ViewUtils.setIconRes(binding.viewSolution, DrawableIds.ic_arrow_down)
                    }

                    else -> Unit
                }
            }
        }
    }
