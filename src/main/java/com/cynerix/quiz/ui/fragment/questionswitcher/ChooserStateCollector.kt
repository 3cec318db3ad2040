/*
 * Collects section-list UI state into the chooser sheet, starting collection whenever the owner
 * reaches minActiveState and cancelling it when it drops below. Success hands the items to the
 * sheet, then attaches its recycler listener; error and loading only switch the state view.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiState
import databinding.QuestionChooserBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import sections.SectionItem

suspend inline fun collectChooserState(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<UiState<List<SectionItem>>>,
    binding: QuestionChooserBinding,
    sheet: QuestionChooserBottomSheet
) = owner.repeatOnLifecycle(minActiveState) {
    withContext(Dispatchers.Main.immediate) {
        flow.collect { result ->
            when (result) {
                is UiState.Success ->
                    sheet.callHandleSuccess(binding, result.data)
                        .also { sheet.callAttachRecyclerListener() }

                is UiState.Error ->
                    binding.stateView.showError()

                is UiState.Loading ->
                    binding.stateView.showLoading()
            }
        }
    }
}
