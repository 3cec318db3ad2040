/*
 * Turns a stream of UI states into view changes on the question container. It swaps between the
 * loading spinner and the pager, and it fills the adapter once data arrives.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.fragment.question.adapters.QuestionAdapter
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import databinding.LoadingBinding
import databinding.QuestionContainerBinding

class BindingStateCollector<T>(
    private val scope: CoroutineScope,
    private val loadingBinding: LoadingBinding,
    private val binding: QuestionContainerBinding,
    private val adapter: QuestionAdapter,
    private val fragment: QuestionContainerFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values that match none of the three UiState cases fall through without any effect.
        when (value) {
            // Errors leave the current views untouched.
            is UiState.Error -> {}
            is UiState.Loading -> {
                loadingBinding.loader.show()
                binding.root.hide()
            }
            is UiState.Success<*> -> {
                loadingBinding.loader.hide()
                binding.root.show()
                adapter.submitList(value.data as List<Nothing>)
                // After the list is submitted, the pager jumps without animation to the first
                // element of the view model's stored page position, so a reloaded list reopens on
                // that page.
                val current = fragment.viewModelOf().pagePosition.value
                binding.viewPager.setCurrentItem(current.first, false)
            }
        }
    }
}
