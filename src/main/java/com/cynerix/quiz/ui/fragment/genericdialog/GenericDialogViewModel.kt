/*
 * Backs one reusable quiz dialog whose kind is read as an index from saved state when the view
 * model is built. The init block picks the texts for that kind. For some kinds it also starts work
 * that fills a table of counts, either from the live question states or from an evaluated report.
 * The UI observes state, table and feedbackText, and sends button presses back through the click
 * methods. Those methods push a result tagged with the dialog kind into a channel that the host
 * reads as the results flow. omrUseCase must be assigned before the OMR branch of init starts
 * collecting from it.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.usecase.OMRUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.models.UiText.FormattedText
import com.cynerix.quiz.ui.models.UiText.PlainText
import com.cynerix.quiz.domain.model.EvaluatedResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.quiz.logging.DebugLogger as QuizLogger
import com.cynerix.app.R

/**
 * quizViewModel is read during construction (sessionId, quizDetails, quizData, questionsBySection,
 * quizUseCase, reportTracker), so it must already hold the current session when this view model is
 * created.
 */
class GenericDialogViewModel(
    val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Assigned as the first statement of init, before the OMRTestSummary branch calls
     * isRetakeFeedbackRequired, which collects from it; moving that assignment later would leave
     * it uninitialized when used.
     */
    lateinit var omrUseCase: OMRUseCase

    /**
     * Fixed for the lifetime of the view model; every result sent through resultChannel carries it
     * so the receiver can tell which dialog the press came from.
     */
    private val dialogType: DialogType

    /**
     * Optional fields left null mean the dialog has no such text or button; subText is null only
     * for TestSummary.
     */
    data class DialogUi(
        val title: UiText,
        val subText: UiText?,
        val infoText: UiText? = null,
        val warningText: UiText? = null,
        val positiveBtn: UiText,
        val negativeButton: UiText? = null,
        val secondaryButton: UiText? = null,
    )

    /**
     * Stays null until the coroutine launched at the end of init publishes the chosen DialogUi, so
     * observers should ignore the null start value.
     */
    private val mutableState = MutableStateFlow<DialogUi?>(null)
    val state = mutableState.asStateFlow()

    /**
     * Non-null only for OMRTestSummary while the use case reports a retake as allowed.
     */
    private val mutableFeedbackText = MutableStateFlow<UiText?>(null)
    val feedbackText = mutableFeedbackText.asStateFlow()

    /**
     * When filled, the first row is the header and the last is the totals row. The list stays
     * empty for kinds that build no table, and for TestSummary when the report is not an
     * Evaluation.
     */
    private val mutableTable = MutableStateFlow<List<List<UiText>>>(listOf())
    val table = mutableTable.asStateFlow()

    /**
     * A Channel created with no capacity argument is a rendezvous channel, so send suspends until
     * the results flow is being collected; receiveAsFlow hands each result to only one collector.
     */
    private val resultChannel = Channel<GenericDialogResult>()
    val results = resultChannel.receiveAsFlow()

    init {
        /**
         * The quiz id is passed as null when quizDetails is null.
         */
        omrUseCase = OMRUseCase(
            quizViewModel.sessionId,
            quizViewModel.quizDetails?.quizId,
            quizViewModel.quizData
        )
        /**
         * An index outside DialogType.values() throws here, so the sender of dialogTypeIndex must
         * use the same enum ordering.
         */
        val args = GenericSectionDialogArgs.fromSavedStateHandle(savedStateHandle)
        dialogType = DialogType.values()[args.dialogTypeIndex]
        QuizLogger.log("GenericDialogViewModel created", hashCode())

        /**
         * Used as an expression with no else, so the compiler requires a branch for every
         * DialogType; a new constant will not build until it gets one.
         */
        val dialogUi = when (dialogType) {
            DialogType.PauseTest -> {
                // generateTable only launches a coroutine on Dispatchers.Default and returns at
                // once, so the table may arrive after the dialog state has been published.
                generateTable()
                DialogUi(
                    title = FormattedText(R.string.q_pause_test),
                    subText = FormattedText(R.string.q_pause_test_dialog_desc),
                    positiveBtn = FormattedText(R.string.q_yes),
                    negativeButton = FormattedText(R.string.q_no)
                )
            }
            DialogType.PauseTestTimerRunning -> {
                generateTable()
                DialogUi(
                    title = FormattedText(R.string.q_pause_test),
                    subText = FormattedText(R.string.q_pause_test_timer_running_dialog_desc),
                    positiveBtn = FormattedText(R.string.q_yes),
                    negativeButton = FormattedText(R.string.q_no)
                )
            }
            DialogType.SubmitTest -> {
                generateTable()
                DialogUi(
                    title = FormattedText(R.string.q_test_summary),
                    subText = FormattedText(R.string.q_progress_saved),
                    warningText = FormattedText(R.string.q_submit_test_dialog_desc),
                    positiveBtn = FormattedText(R.string.q_submit_test),
                    negativeButton = FormattedText(R.string.q_no),
                )
            }
            DialogType.PreviousSectionInfo -> {
                DialogUi(
                    title = FormattedText(R.string.q_switch_section),
                    subText = FormattedText(R.string.q_previous_section_dialog_desc),
                    positiveBtn = FormattedText(R.string.q_okay)
                )
            }
            DialogType.JumpSectionsInfo -> {
                DialogUi(
                    title = FormattedText(R.string.q_switch_section),
                    subText = FormattedText(R.string.q_cant_switch_section),
                    positiveBtn = FormattedText(R.string.q_okay)
                )
            }
            DialogType.Reattempt -> {
                DialogUi(
                    title = FormattedText(R.string.q_reset_storefront_test_title),
                    subText = FormattedText(R.string.q_reset_storefront_test_desc),
                    positiveBtn = FormattedText(R.string.q_reattempt),
                    negativeButton = FormattedText(R.string.q_cancel),
                )
            }
            DialogType.ProgressLost -> {
                DialogUi(
                    title = FormattedText(R.string.q_exit_test),
                    subText = FormattedText(R.string.q_progress_lost_message),
                    positiveBtn = FormattedText(R.string.q_yes_quit),
                    negativeButton = FormattedText(R.string.q_no)
                )
            }
            DialogType.SectionSubmit -> {
                generateTable()
                DialogUi(
                    title = FormattedText(R.string.q_test_summary),
                    subText = FormattedText(R.string.q_progress_saved),
                    infoText = FormattedText(R.string.q_section_skip_pointers),
                    warningText = FormattedText(R.string.q_submit_section_dialog_desc),
                    positiveBtn = FormattedText(R.string.q_submit_section),
                    negativeButton = FormattedText(R.string.q_no),
                )
            }
            DialogType.TestSummary -> {
                // Unlike the other table builders this runs synchronously, so the summary table is
                // set before the dialog state is published.
                generateTestSummary()
                DialogUi(
                    title = FormattedText(R.string.q_test_summary),
                    subText = null,
                    positiveBtn = FormattedText(R.string.q_continue)
                )
            }
            // Both section-time-ended kinds offer pausing as the negative button; they differ only
            // in the positive label and the body text.
            DialogType.SectionTimeFinishedAutoNext -> {
                DialogUi(
                    title = FormattedText(R.string.q_section_time_ended),
                    subText = FormattedText(R.string.q_time_allotted_finished),
                    positiveBtn = FormattedText(R.string.q_okay),
                    negativeButton = FormattedText(R.string.q_pause_test)
                )
            }
            DialogType.SectionTimeFinishedManualNext -> {
                DialogUi(
                    title = FormattedText(R.string.q_section_time_ended),
                    subText = FormattedText(R.string.q_time_allotted_finished_press_next),
                    positiveBtn = FormattedText(R.string.q_next),
                    negativeButton = FormattedText(R.string.q_pause_test)
                )
            }
            DialogType.InstructionExitWarning -> {
                DialogUi(
                    title = FormattedText(R.string.q_instruction_exit_title),
                    subText = FormattedText(R.string.q_instruction_exit_body),
                    positiveBtn = FormattedText(R.string.q_yes_quit),
                    negativeButton = FormattedText(R.string.q_cancel)
                )
            }
            DialogType.OMRTestSummary -> {
                // Starts a collection that keeps running until viewModelScope is cancelled, so the
                // feedback prompt follows later changes to retake permission.
                isRetakeFeedbackRequired()
                generateOmrTable()
                DialogUi(
                    title = FormattedText(R.string.q_test_summary),
                    subText = FormattedText(R.string.q_progress_saved),
                    positiveBtn = FormattedText(R.string.q_ok),
                    secondaryButton = FormattedText(R.string.q_retake)
                )
            }
        }

        /**
         * The state is published from a coroutine rather than assigned directly, so the first
         * value an observer sees can still be null.
         */
        viewModelScope.launch {
            mutableState.update {
                dialogUi
            }
        }

    }

    // Builds a single totals row of attempted / unattempted questions across all sections
    private fun generateOmrTable() = viewModelScope.launch(Dispatchers.Default) {
        // A question with no stored state counts as unattempted. For example, 3 sections of 4
        // questions with 5 answered give 5 / 7 / 12.
        val questionStates = quizViewModel.quizUseCase.getQuestionStates(quizViewModel.sessionId)
        val table = mutableListOf<List<UiText>>()
        // header
        table.add(
            listOf(
                FormattedText(R.string.q_section),
                FormattedText(R.string.q_attempted),
                FormattedText(R.string.q_unattempted),
                FormattedText(R.string.q_total),
            )
        )
        var attemptedRow = 0
        var unAttemptedRow = 0
        var totalRow = 0
        // Only the question lists are used here; section identity does not matter because counts
        // are summed across all sections.
        quizViewModel.questionsBySection.forEach { (_, questions) ->
            var attempted = 0
            var unAttempted = 0
            questions.forEach { q ->
                val questionState = questionStates[q.id]
                if (questionState != null && questionState.isAttempted()) {
                    attempted += 1
                } else {
                    unAttempted += 1
                }
            }
            attemptedRow += attempted
            unAttemptedRow += unAttempted
            // The total comes from questions.size, and every question lands in exactly one of the
            // two counters, so attempted plus unattempted always equals total.
            totalRow += questions.size
        }
        table.add(
            listOf(
                FormattedText(R.string.questions),
                PlainText(attemptedRow.toString()),
                PlainText(unAttemptedRow.toString()),
                PlainText(totalRow.toString())
            )
        )
        mutableTable.update {
            table
        }
    }

    private fun generateTestSummary() {
        val report = quizViewModel.reportTracker
        // For any other report state the method returns without touching the table, so it stays
        // empty.
        if (report !is EvaluatedResult.Evaluation) return

        val table = mutableListOf<List<UiText>>()
        table.add(
            listOf(
                FormattedText(R.string.q_section),
                FormattedText(R.string.q_no_of_questions),
                FormattedText(R.string.q_correct),
                FormattedText(R.string.q_incorrect),
                FormattedText(R.string.q_not_answered),
                FormattedText(R.string.q_marks)
            )
        )
        // Rows follow the order of report.sections, and each count is passed through toInt() so
        // the table shows whole numbers.
        report.sections.forEach {
            val stats = it.userScore
            table.add(
                listOf(
                    PlainText(it.name),
                    PlainText(stats.totalQuestions.toInt().toString()),
                    PlainText(stats.correct.toInt().toString()),
                    PlainText(stats.incorrect.toInt().toString()),
                    PlainText(stats.notAttempted.toInt().toString()),
                    PlainText(stats.score.toInt().toString())
                )
            )
        }
        // The overall userScore is nullable, unlike the per-section scores, so each total cell
        // falls back to the text "0" when it or its value is missing.
        val stats = report.userScore
        table.add(
            listOf(
                FormattedText(R.string.q_total),
                PlainText(stats?.totalQuestions?.toInt()?.toString() ?: "0"),
                PlainText(stats?.correct?.toInt()?.toString() ?: "0"),
                PlainText(stats?.incorrect?.toInt()?.toString() ?: "0"),
                PlainText(stats?.notAttempted?.toInt()?.toString() ?: "0"),
                PlainText(stats?.score?.toInt()?.toString() ?: "0"),
            )
        )
        mutableTable.update {
            table
        }
    }

    // Builds one row per section plus a totals row
    private fun generateTable() = viewModelScope.launch(Dispatchers.Default) {
        // The question states are read once into this map, so every section and the totals are
        // counted from the same snapshot.
        val questionStates = quizViewModel.quizUseCase.getQuestionStates(quizViewModel.sessionId)
        val table = mutableListOf<List<UiText>>()
        // header
        table.add(
            listOf(
                FormattedText(R.string.q_section),
                FormattedText(R.string.q_attempted),
                FormattedText(R.string.q_skipped),
                FormattedText(R.string.q_not_visited),
                FormattedText(R.string.q_total),
            )
        )
        var attemptedRow = 0
        var skippedRow = 0
        var notVisitedRow = 0
        var totalRow = 0
        // Section rows appear in the iteration order of questionsBySection, between the header and
        // the totals row.
        quizViewModel.questionsBySection.forEach { (section, questions) ->
            val sectionRow = mutableListOf<UiText>()
            sectionRow.add(PlainText(section.displayName))
            var attempted = 0
            var skipped = 0
            var notVisited = 0
            questions.forEach { q ->
                val questionState = questionStates[q.id]
                // Attempted is checked before skipped (visited, not answered), so a question counts
                // once. Each question lands in exactly one column: a section of 10 with 6
                // attempted, 2 skipped and 2 without state shows 6 / 2 / 2 / 10.
                when {
                    questionState != null && questionState.isAttempted() -> {
                        attempted += 1
                    }
                    questionState != null && questionState.visited -> {
                        skipped += 1
                    }
                    else -> {
                        notVisited += 1
                    }
                }
            }
            sectionRow.add(PlainText(attempted.toString()))
            sectionRow.add(PlainText(skipped.toString()))
            sectionRow.add(PlainText(notVisited.toString()))
            sectionRow.add(PlainText(questions.size.toString()))
            table.add(sectionRow)

            attemptedRow += attempted
            skippedRow += skipped
            notVisitedRow += notVisited
            totalRow += questions.size
        }
        // Each totals cell is the sum of the same column across the section rows. For example,
        // sections showing 6 / 2 / 2 / 10 and 3 / 1 / 1 / 5 give 9 / 3 / 3 / 15.
        table.add(
            listOf(
                FormattedText(R.string.q_total),
                PlainText(attemptedRow.toString()),
                PlainText(skippedRow.toString()),
                PlainText(notVisitedRow.toString()),
                PlainText(totalRow.toString())
            )
        )
        mutableTable.update {
            table
        }
    }

    // Shows the feedback prompt only while a retake is allowed
    private fun isRetakeFeedbackRequired() = viewModelScope.launch {
        // Every emission replaces the feedback text, so the prompt appears or disappears as the
        // allowed flag changes.
        omrUseCase.observeRetakeAllowed().collect { retakeAllowed ->
            mutableFeedbackText.update {
                if (retakeAllowed) {
                    FormattedText(R.string.dissatisfied_with_your_result)
                } else {
                    null
                }
            }
        }
    }

    /**
     * The explicit this@GenericDialogViewModel label is needed because inside launch a bare this
     * is the coroutine scope; without it both the logged hash and the dialog type lookup would
     * refer to the wrong receiver.
     */
    fun consentFeedbackClicked() = viewModelScope.launch {
        QuizLogger.log("GenericDialogViewModel consentFeedbackClicked", this@GenericDialogViewModel.hashCode())
        resultChannel.send(GenericDialogResult.ConsentFeedback(this@GenericDialogViewModel.dialogType))
    }

    /**
     * Each press launches its own coroutine, so two quick presses send two results, each
     * suspending until the results flow takes it.
     */
    fun negativeBtnClicked() = viewModelScope.launch {
        QuizLogger.log("GenericDialogViewModel negativeBtnClicked", this@GenericDialogViewModel.hashCode())
        resultChannel.send(GenericDialogResult.Negative(this@GenericDialogViewModel.dialogType))
    }

    /**
     * The positive result is tagged with the dialog type, so one handler can tell, for example, a
     * confirmed pause from a confirmed submit.
     */
    fun positiveBtnClicked() = viewModelScope.launch {
        QuizLogger.log("GenericDialogViewModel positiveBtnClicked", this@GenericDialogViewModel.hashCode())
        resultChannel.send(GenericDialogResult.Positive(this@GenericDialogViewModel.dialogType))
    }

}
