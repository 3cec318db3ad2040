package com.cynerix.modules.videos.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cynerix.core.data.ErrorEntry

/** What LiveClassFeedbackViewModel keeps: whether the reasons are loading, the reasons, the errors. */
data class LiveClassFeedbackUiState(
    val isLoading: Boolean = false,
    val options: List<String>? = null,
    val errors: List<ErrorEntry> = emptyList()
) {
    fun toOptionsState(): FeedbackOptionsUiState =
        if (options.isNullOrEmpty()) {
            FeedbackOptionsUiState.FeedbackOptionsLoading(isLoading, errors)
        } else {
            FeedbackOptionsUiState.HasFeedbackOptions(options, isLoading, errors)
        }
}

/** The feedback sheets' state of the rating reasons. */
sealed interface FeedbackOptionsUiState {
    val isLoading: Boolean
    val errors: List<ErrorEntry>

    data class FeedbackOptionsLoading(
        override val isLoading: Boolean,
        override val errors: List<ErrorEntry>
    ) : FeedbackOptionsUiState

    data class HasFeedbackOptions(
        val options: List<String>,
        override val isLoading: Boolean,
        override val errors: List<ErrorEntry>
    ) : FeedbackOptionsUiState
}

/** Makes the rating and feedback sheets' LiveClassFeedbackViewModel. */
class LiveClassFeedbackViewModelFactory(
    private val liveClassFeedbackUseCase: LiveClassFeedbackUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LiveClassFeedbackViewModel(liveClassFeedbackUseCase) as T
}
