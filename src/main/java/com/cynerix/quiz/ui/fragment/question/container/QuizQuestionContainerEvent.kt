package com.cynerix.quiz.ui.fragment.question.container

import android.net.Uri
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.models.UiText

/** One-off events the question container's view model sends its screen. */
sealed class QuizQuestionContainerEvent {
    object ExitQuiz : QuizQuestionContainerEvent()
    object NavigateBack : QuizQuestionContainerEvent()
    object OpenLanguageChooser : QuizQuestionContainerEvent()
    object OpenReportDialog : QuizQuestionContainerEvent()
    object OpenResult : QuizQuestionContainerEvent()
    object OpenScientificCalculator : QuizQuestionContainerEvent()
    object QuestionReported : QuizQuestionContainerEvent()
    object QuizSubmitted : QuizQuestionContainerEvent()
    object ReturnToQuestionScreen : QuizQuestionContainerEvent()
    data class OpenQuestionSwitcher(val isSolutionMode: Boolean, val questionId: Long) : QuizQuestionContainerEvent()
    data class OpenSectionSwitcher(val sectionIndex: Int) : QuizQuestionContainerEvent()
    data class OpenVideoSolution(val url: String) : QuizQuestionContainerEvent()
    data class ConfirmSectionChange(val sectionName: String, val questionPos: Int) : QuizQuestionContainerEvent()
    data class ShowDialog(val type: DialogType, val cancelable: Boolean = false) : QuizQuestionContainerEvent()
    data class ShowError(val error: UiText) : QuizQuestionContainerEvent()
    data class ShowSectionTimeInfo(val timeLeft: Long, val sectionIndex: Int) : QuizQuestionContainerEvent()
    data class ShowToast(val text: UiText) : QuizQuestionContainerEvent()
    /** A report that the question service can't take goes by e-mail to [emailId], with the question's screenshot. */
    data class ReportEmail(val emailId: String, val title: UiText, val content: UiText, val screenshot: Uri) : QuizQuestionContainerEvent()
}
