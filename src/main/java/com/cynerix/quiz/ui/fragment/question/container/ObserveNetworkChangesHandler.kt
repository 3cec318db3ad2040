/*
 * Maps each connectivity status to a banner state emitted on the view model's screen state flow. A
 * stable connection shows its banner briefly and then hides it, while unstable and lost statuses
 * keep their banner until a later status replaces it.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import gc.NetworkBannerState
import kotlinx.coroutines.delay

/**
 * Handler for network connectivity changes.
 * Contains the logic from observerNetworkChanges.
 */
internal class ObserveNetworkChangesHandler(
    private val viewModel: QuizQuestionContainerViewModel,
) {
    suspend operator fun invoke(status: NetworkConnectivityObserver.Status) {
        when (status) {
            NetworkConnectivityObserver.Status.Stable -> {
                viewModel.screenStateFlow.emit(NetworkBannerState.Visible.Stable)
                // invoke does not return until Hidden is emitted, two seconds after Stable.
                delay(2000)
                viewModel.screenStateFlow.emit(NetworkBannerState.Hidden)
            }

            NetworkConnectivityObserver.Status.UnStable -> {
                viewModel.screenStateFlow.emit(NetworkBannerState.Visible.UnStable)
            }

            NetworkConnectivityObserver.Status.Lost -> {
                viewModel.screenStateFlow.emit(NetworkBannerState.Visible.Lost)
            }

            else -> {
                // no-op for other states
            }
        }
    }
}
