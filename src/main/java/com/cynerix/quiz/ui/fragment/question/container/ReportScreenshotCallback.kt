/*
 * Turns a captured screenshot bitmap into a question report. The bitmap is saved to a URI, then an
 * email body and subject are built for the current question, and the report runs on the IO
 * dispatcher in the view model's scope. With no current question, nothing after the save runs.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes

/**
 * Callback for when the report screenshot is ready.
 * Contains the logic from reportReceived.
 */
internal class ReportScreenshotCallback(
    private val viewModel: QuizQuestionContainerViewModel,
    private val selectedOptions: String,
    private val description: String
) : Function1<Bitmap, Unit> {

    override fun invoke(bitmap: Bitmap) {
        val adda247Quiz = Adda247Quiz.instance
        val screenshot = adda247Quiz.quizGlobalConfig.bridgeLauncher
            .saveBitmapToUri(adda247Quiz.context, bitmap)
        val questionId = viewModel.currentQuestion?.id ?: return
        val emailContent = viewModel.buildReportEmailTextFor(selectedOptions, questionId)
        val title = UiText.FormattedText(
            StringRes.q_report_email_subject,
            *arrayOf(questionId, viewModel.getQuizDetailId())
        )
        // The work is launched rather than awaited, so invoke returns at once while the report or
        // email event is sent on an IO thread.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            ReportReceivedEmailAction(
                viewModel,
                title,
                emailContent,
                screenshot,
                selectedOptions,
                description,
                questionId
            ).invoke()
        }
    }
}
