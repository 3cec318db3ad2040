/*
 * Sends a user's mobile number and feedback text for an OMR quiz session and reports the outcome
 * to the screen as one-shot UI events. The use case is built from the shared QuizViewModel's
 * session and quiz data. Each postFeedback call runs in viewModelScope, and its success or failure
 * becomes an event on the channel that the screen collects through events.
 */
package com.cynerix.quiz.ui.fragment.omr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.model.OmrFeedback
import com.cynerix.quiz.domain.usecase.OMRUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.utils.DeferredLazy
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class OMRFeedbackViewModel(
    val quizViewModel: QuizViewModel
): ViewModel() {

    private val omrUseCase = DeferredLazy {
        // Waits for the quiz view model's boot job, so sessionId, quizDetails and quizData are
        // read only after boot work ends; calling omrUseCase() suspends until then.
        quizViewModel.bootJob.join()

        val quizDetails = quizViewModel.quizDetails

        OMRUseCase(
            sessionId = quizViewModel.sessionId,
            quizId = quizDetails?.quizId,
            quizData = quizViewModel.quizData,
        )
    }

    // region ---------------------- State

    private val eventChannel = Channel<UiEvent>()
    val events = eventChannel.receiveAsFlow()

    // region ---------------------- Events

    fun postFeedback(mobileNumber: String, feedback: String) = viewModelScope.launch {
        val result = omrUseCase().postFeedback(OmrFeedback(mobileNumber, feedback))

        if (result.isSuccess) {
            eventChannel.send(UiEvent.ShowSuccessDialog)
        } else {
            // Uses a fixed message when the result carries no exception or the exception has no
            // message.
            eventChannel.send(UiEvent.ShowErrorDialog(result.exceptionOrNull()?.message ?: "Something went wrong"))
        }
    }

    // endregion ---------------------- Events

    // region ---------------------- Types

    sealed interface UiEvent {
        data object ShowSuccessDialog : UiEvent {
            override fun toString(): String {
                return "ShowSuccessDialogUI"
            }
        }

        data class ShowErrorDialog(
            val errorMessage: String
        ) : UiEvent
    }

    // endregion ---------------------- Types
}
