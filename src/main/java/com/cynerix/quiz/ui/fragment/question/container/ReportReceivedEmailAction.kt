package com.cynerix.quiz.ui.fragment.question.container

import android.net.Uri
import com.cynerix.quiz.ui.models.UiText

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
        val questionIdParam = viewModel.currentQuestion?.questionId?.toString()
        // questionIdParam holds the question's own id. A question with one reports through the use
        // case; otherwise a report email event is sent.
        if (!questionIdParam.isNullOrEmpty()) {
            val quizId = viewModel.quizViewModel.quizDetails?.quizId
            // Without a quiz id nothing is reported and no email is sent, but submit is still
            // disabled below.
            if (quizId != null) {
                viewModel.reportedQuestionUseCase
                    .reportQuestion(
                        quizId,
                        questionIdParam,
                        selectedOptions,
                        description,
                        viewModel.quizViewModel.languageFlow.value ?: "",
                        questionId
                    )
            }
        } else {
            // An empty address is sent when quiz details or the report email are missing.
            val emailId = viewModel.quizViewModel.quizDetails?.questionReportEmail ?: ""
            viewModel.eventChannel.send(
                QuizQuestionContainerEvent.ReportEmail(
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
