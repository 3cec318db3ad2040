/*
 * Processes a scanned OMR sheet and reports the result to the screen as one-shot UI events, and
 * clears earlier OMR state before a retake. Both public methods launch in viewModelScope and first
 * obtain the use case, which is built from the shared QuizViewModel's data after its boot job
 * finishes. Results reach the screen through a channel exposed as events.
 */
package com.cynerix.quiz.ui.fragment.omr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.exception.OmrProcessingException
import com.cynerix.quiz.domain.usecase.OMRUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.utils.DeferredLazy
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class OMRViewModel(
    val quizViewModel: QuizViewModel
): ViewModel() {

    private val omrUseCase = DeferredLazy {
        quizViewModel.bootJob.join()

        val quizDetails = quizViewModel.quizDetails

        OMRUseCase(
            sessionId = quizViewModel.sessionId,
            quizId = quizDetails?.quizId,
            quizData = quizViewModel.quizData,
        )
    }

    /**
     * A default Channel is a rendezvous channel: send suspends until the screen collects from
     * events, and each event reaches only one collector.
     */
    private val eventChannel = Channel<UiEvent>()
    val events = eventChannel.receiveAsFlow()

    /**
     * Sends no event; the returned Job lets a caller wait for cleanup to finish before rescanning.
     */
    fun cleanUpForRetake() = viewModelScope.launch {
        omrUseCase().cleanUpForRetake()
    }

    fun uploadOmrScan(fileUri: String) = viewModelScope.launch {
        val result = omrUseCase().processOMR(fileUri)
        if (result.isSuccess) {
            eventChannel.send(UiEvent.ShowSummaryDialog)
        } else {
            // Matches known scan failures by equality and gives each its own dialog; for example,
            // a LowImageResolution failure sends ShowLowImageResolutionErrorDialog. Any other
            // failure goes to the generic dialog with its message, or a fixed fallback when there
            // is none.
            when (result.exceptionOrNull()) {
                OmrProcessingException.InvalidScanException -> {
                    eventChannel.send(UiEvent.ShowInvalidScanErrorDialog)
                }
                OmrProcessingException.LowImageResolution -> {
                    eventChannel.send(UiEvent.ShowLowImageResolutionErrorDialog)
                }
                OmrProcessingException.EmptyOmrScanned -> {
                    eventChannel.send(UiEvent.ShowEmptyOmrScannedErrorDialog)
                }
                else -> {
                    eventChannel.send(UiEvent.ShowErrorDialog(result.exceptionOrNull()?.message ?: "Something went wrong"))
                }
            }
        }
    }

    // region ---------------------- Types

    sealed interface UiEvent {
        data object GoBack : UiEvent {
            override fun toString(): String = "GoBack"
        }

        data object ShowSummaryDialog : UiEvent {
            override fun toString(): String = "ShowSummaryDialog"
        }

        data object ShowInvalidScanErrorDialog : UiEvent {
            override fun toString(): String = "ShowInvalidScanErrorDialog"
        }

        data object ShowLowImageResolutionErrorDialog : UiEvent {
            override fun toString(): String = "ShowLowImageResolutionErrorDialog"
        }

        data object ShowEmptyOmrScannedErrorDialog : UiEvent {
            override fun toString(): String = "ShowEmptyOmrScannedErrorDialog"
        }

        data class ShowErrorDialog(
            val errorMessage: String
        ) : UiEvent
    }

    // endregion ---------------------- Types
}
