/*
 * Backs a fill-in-the-blank question by keeping a typed answer in sync with the quiz's saved
 * question state. answerState combines the question state, correctness and isLoading flows from
 * the base class. When isLoading is true it emits a ResultState holding the user's answer and the
 * stored answers; otherwise it emits a TextBox refilled with the user's answer. updateAnswer
 * checks typed text against a character whitelist and publishes an error pair if the text fails.
 * Otherwise it waits 500 ms and then saves a copy of the state with the new answer, and each call
 * cancels the previous pending save.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.domain.model.question.ChoiceQuestion
import com.cynerix.quiz.domain.model.question.MultiChoiceQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.ChoiceQuestionState
import com.cynerix.quiz.domain.model.MultiChoiceQuestionState
import com.cynerix.quiz.domain.model.NumericQuestionState

class FTBQuestionViewModel(quizViewModel: QuizViewModel, savedStateHandle: SavedStateHandle) :
    BaseQuestionViewModel(quizViewModel, savedStateHandle) {

    /**
     * The two things the question screen can show: the graded result, or an editable text box.
     */
    sealed interface AnswerState {
        data class ResultState(
            val userAns: String?,
            val adminAns: String,
            val isCorrect: Boolean,
            val isAttempted: Boolean
        ) : AnswerState

        data class TextBox(val answerData: String) : AnswerState
    }

    /**
     * Evaluated once at construction, so it reflects only the question current at that moment.
     */
    val textBased = currentQuestion is NumericQuestion
    /**
     * Holds the pending save, so a newer edit can cancel an older one before it writes.
     */
    private var updateJob: Job? = null

    /**
     * Non-null while the latest text fails validation; reset to null as soon as acceptable text
     * arrives.
     */
    private val validationErrorFlow = MutableStateFlow<Pair<UiText, UiText>?>(null)
    val validationErrors: StateFlow<Pair<UiText, UiText>?> = validationErrorFlow.asStateFlow()

    @OptIn(FlowPreview::class)
    val answerState: StateFlow<AnswerState?> =
        combine(
            questionItemsFlow,
            isAnswerCorrect.distinctUntilChanged(),
            isLoading,
        ) { state, isCorrect, resultOrTextBox ->
            val userAns: String? =
                when (state) {
                    is ChoiceQuestionState -> state.answer
                    is MultiChoiceQuestionState -> state.answer
                    is NumericQuestionState -> state.answer
                    else -> ""
                }
            // A true isLoading builds the result view with the stored answers; otherwise the
            // text box is refilled with the user's answer, or "" when it is null.
            if (resultOrTextBox) {
                // Stored answers are joined with ", ", and a range is formatted by formatPair, so
                // the pair (1.0, 2.5) becomes "1.0 to 2.5".
                val adminAns =
                    when (val q = currentQuestion) {
                        is ChoiceQuestion -> q.answers.joinToString()
                        is MultiChoiceQuestion -> q.answers.formatPair()
                        is NumericQuestion -> q.answers.joinToString()
                        else -> ""
                    }
                // isAttempted is false when there is no question state at all.
                AnswerState.ResultState(userAns, adminAns, isCorrect, state?.isAttempted() == true)
            } else AnswerState.TextBox(userAns.orEmpty())
        }
            .flowOn(Dispatchers.IO)
            .debounce(100L)
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override fun isSectionable(): Boolean = false

    override fun isTimed(): Boolean = false

    fun updateAnswer(answerData: String) {
        // While isLoading is true the result view is shown, so edits are ignored and nothing is
        // saved.
        if (isLoading.value)
            return

        // Cancelling first means only the last edit in a burst of typing reaches the save step.
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            // Empty text skips the check, so clearing the field is saved and also clears any
            // error.
            if (answerData.isNotEmpty() && answerData.containsInvalidText()) {
                validationErrorFlow.emit(UiText.FormattedText(StringRes.q_no_emoji_allowed) to
                        UiText.FormattedText(StringRes.q_remove_emoji_to_save_question))
                // Rejected text is never saved, so the last accepted answer stays stored.
                return@launch
            } else {
                validationErrorFlow.emit(null)
                // Wait for typing to settle before saving the answer
                delay(500)
                // Stops here if a newer edit cancelled this job during the wait.
                ensureActive()

                // Only these three state types are copied and saved; a null or any other state
                // yields null, and nothing is written.
                when (val state = questionItemsFlow.value) {
                    is ChoiceQuestionState -> state.copy(answer = answerData)
                    is MultiChoiceQuestionState -> state.copy(answer = answerData)
                    is NumericQuestionState -> state.copy(answer = answerData)
                    else -> null
                }?.let { quizUseCase.saveQuestionState(quizId, it) }
            }
        }
    }

    private fun String.containsInvalidText(): Boolean {
        // matches needs the whole string to fit the pattern, so one disallowed character, such as
        // an emoji in "ab😀", rejects the answer.
        return !validText.matches(this)
    }

    private fun Pair<Float, Float>?.formatPair(): String {
        // A null pair formats to "".
        return this?.let { "${it.first} to ${it.second}" } ?: ""
    }

    /**
     * The regex is built lazily on first use and shared by every instance.
     */
    companion object {
        // Characters accepted in an answer; anything else (e.g. emoji) is rejected
        private val validText by lazy { Regex("[a-zA-Z0-9!@$%^&*()_+=.,/?'\"\\s-]+") }
    }
}
