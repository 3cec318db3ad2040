/*
 * Maps each UiState from the result flow onto the result screen's panels: the progress indicator
 * and the overview, unavailable and awaited sections. The awaited panel is hidden on every
 * emission and only shown again for an Awaited result, so each state starts from a known layout.
 * Errors show an indefinite snackbar; successes unwrap an EvaluatedResult and either bind the
 * overview through the fragment or show the unavailable or awaited panel.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.utils.ViewUtils
import com.google.android.material.snackbar.Snackbar
import databinding.ResultBinding
import com.cynerix.quiz.domain.model.EvaluatedResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes

class UiStateCollector<T>(
    private val scope: CoroutineScope,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a UiState throws ClassCastException here.
        val uiState = value as UiState
        ViewUtils.hide(binding.resultAwaited.root)
        when (uiState) {
            is UiState.Error -> {
                binding.progressIndicator.hide()
                ViewUtils.hide(binding.resultOverview.root)
                ViewUtils.hide(binding.resultUnavailable.root)
                // The snackbar stays until dismissed, and each Error emission shows another one.
                Snackbar.make(
                    binding.root,
                    uiState.message.asString(fragment.requireContext()),
                    Snackbar.LENGTH_INDEFINITE
                )
                    .show()
            }
            is UiState.Loading -> {
                ViewUtils.hide(binding.resultOverview.root)
                ViewUtils.hide(binding.resultUnavailable.root)
                // Both result panels are hidden while loading, leaving only the progress indicator
                // visible.
                binding.progressIndicator.show()
            }
            is UiState.Success -> {
                binding.progressIndicator.hide()
                // Success data must be an EvaluatedResult; anything else throws here.
                val evaluatedResult = uiState.data as EvaluatedResult
                when (evaluatedResult) {
                    is EvaluatedResult.Evaluation -> {
                        // The overview is shown before binding, and the unavailable panel is
                        // hidden so only one result panel is visible.
                        ViewUtils.show(binding.resultOverview.root)
                        ViewUtils.hide(binding.resultUnavailable.root)
                        fragment.bindResultOf(evaluatedResult, binding.resultOverview)
                    }
                    // Hidden and Unavailable are displayed the same way.
                    EvaluatedResult.Hidden, EvaluatedResult.Unavailable -> {
                        ViewUtils.hide(binding.resultOverview.root)
                        ViewUtils.show(binding.resultUnavailable.root)
                    }
                    is EvaluatedResult.Awaited -> {
                        ViewUtils.hide(binding.resultOverview.root)
                        ViewUtils.hide(binding.resultUnavailable.root)
                        ViewUtils.show(binding.resultAwaited.root)
                        // The status text is set only for Awaited; other states leave whatever
                        // text it last had.
                        binding.statusText.setText(StringRes.q_result_awaited)
                    }
                }
            }
        }
    }
}
