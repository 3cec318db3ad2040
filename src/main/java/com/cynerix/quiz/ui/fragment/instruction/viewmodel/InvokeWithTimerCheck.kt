package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel.ConnectionState
import kotlin.jvm.internal.Ref

/**
 * Performs timed action verification.
 *
 * Logic:
 * 1. Check connectivity via NetworkConnectivityObserver.
 * - If offline: update connection state and disable proceed button.
 * - If online: restore connected state and enable the proceed button if the section selection is complete.
 */
internal suspend fun InstructionViewModel.invokeWithTimerCheck(isInternetAvailable: Ref.BooleanRef) {
    val hasConnectivity = NetworkConnectivityObserver.checkConnection()
    if (!hasConnectivity) {
        // Remembered so that the next online check emits Connected once.
        isInternetAvailable.element = false
        _connectionState.emit(ConnectionState.NotConnected)
        updateProceedClickable(false)
        return
    } else if (!isInternetAvailable.element) {
        _connectionState.emit(ConnectionState.Connected)
    }

    // Clickable only when the section selection is complete
    updateProceedClickable(
        quizViewModelOf().getQuizData()?.isSelectionComplete() == true
    )
    // Set last, so the next call sees that the connection has recovered.
    isInternetAvailable.element = true
}
