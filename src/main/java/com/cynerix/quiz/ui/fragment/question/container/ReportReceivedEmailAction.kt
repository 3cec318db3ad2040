package com.cynerix.quiz.ui.fragment.question.container

import android.net.Uri
import com.cynerix.quiz.ui.models.UiText
import gc.QuizContainerEvent

/**
 * Action run once a question report has been received.
 * Contains the logic from reportReceived.
 */
internal class ReportReceivedEmailAction(
    private val viewModel: QuizQuestionContainerViewModel,
    private val title: UiText.FormattedText,
    private val emailContent: UiText,
    private val screenshot: Uri,
    private val selectedOptions: String,
    private val description: String,
    private val questionId: Long
) {
    suspend operator fun invoke() {
        val questionIdParam = viewModel.currentQuestion?.questionText()
        // questionIdParam holds the question text. Non-empty text reports through the use case;
        // otherwise a report email event is sent.
        if (!questionIdParam.isNullOrEmpty()) {
            val quizId = viewModel.quizViewModel.quizDetails()?.quizId
            // Without a quiz id nothing is reported and no email is sent, but submit is still
            // disabled below.
            if (quizId != null) {
                viewModel.reportedQuestionUseCase
                    .reportQuestion(
                        quizId,
                        viewModel.currentQuestion?.questionText() ?: "",
                        selectedOptions,
                        description,
                        viewModel.quizViewModel.currentAnswer().value ?: "",
                        questionId
                    )
            }
        } else {
            // An empty address is sent when quiz details or the report email are missing.
            val emailId = viewModel.quizViewModel.quizDetails()?.questionReportEmail ?: ""
            viewModel.eventChannel.send(
                QuizContainerEvent.ReportEmail(
                    emailId,
                    title,
                    emailContent,
                    screenshot
                )
            )
        }
        // Use atomic CAS loop for thread-safe update
        while (true) {
            // Every path ends with submit disabled; the loop exits on the first successful
            // compare-and-set.
            val current = viewModel.submitEnabledFlow.value
            val updated = false
            if (viewModel.submitEnabledFlow.compareAndSet(current, updated)) {
                break
            }
        }
    }
}
