/*
 * Builds the option list shown on a multiple-choice question screen and handles taps on those
 * options. The options list is read once from currentQuestion. optionsState combines the saved
 * answer from questionItemsFlow with language, font size and isLoading to produce a message plus
 * one OptionUIItem per option. optionClickScope toggles the tapped option in the saved answer and
 * saves it with quizUseCase. ImageQuestion answers are single-select, timed and submitted right
 * after a tap in result mode. TextQuestion answers show checkboxes, a multiple-choice hint and a
 * solution button.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.question.viewmodel.models.OptionUIItem
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.MessageType
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.findDisplayContent
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.Option
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.quiz.domain.model.EvaluatedAnswer
import com.cynerix.quiz.domain.model.EvaluatedMultiAnswer

class MCQuestionViewModel(
    quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : BaseQuestionViewModel(quizViewModel, savedStateHandle) {

    /**
     * Only image questions report as timed; any other question type, including text ones, does
     * not.
     */
    override fun isTimed(): Boolean = currentQuestion is ImageQuestion

    override fun isSectionable(): Boolean = false

    /**
     * Fixed at construction from currentQuestion. Any type other than image or text yields no
     * options, so optionsState then emits an empty list.
     */
    private val options: List<Option> = when (currentQuestion) {
        is ImageQuestion -> currentQuestion.options
        is TextQuestion -> currentQuestion.options
        else -> emptyList()
    }

    /**
     *  Maps every option to its UI state.
     *  Before submission an option is either selected or not selected.
     *  After submission correct options are shown as correct, a selected wrong option as incorrect
     *  and the rest as not selected, based on the saved question state.
     * */
    val optionsState = combine(
        questionItemsFlow, quizViewModel.languageFlow, quizViewModel.fontSizeFlow, isLoading
    )
    { questionState, language, fontSize, isSubmitted ->
        if (language == null) {
            // Without a language no content can be resolved, so the flow emits null, the same
            // value stateIn starts with.
            return@combine null
        }
        // The fourth combined flow, isLoading, is treated as the submitted flag here. After
        // submission a missing or unattempted answer shows an error, while an attempted one shows
        // no message.
        val (message, messageType) = if (isSubmitted) {
            if (questionState != null && questionState.isAttempted()) {
                Pair(null, MessageType.Info)
            } else {
                Pair(UiText.FormattedText(StringRes.q_ques_not_attempted), MessageType.Error)
            }
        } else if (currentQuestion is TextQuestion) {
            Pair(UiText.FormattedText(StringRes.q_user_choose_multiple_otions), MessageType.Info)
        } else {
            Pair(null, MessageType.Info)
        }

        // Option positions serve as ids. A single answer highlights the one matching index; a
        // multi answer highlights every index in its set.
        val states = options.mapIndexed { index, option ->
            val isLocallyHighlighted = when (questionState) {
                is EvaluatedAnswer -> questionState.selectedOption == index
                is EvaluatedMultiAnswer -> questionState.selectedOptions.contains(index)
                else -> false
            }
            // After submission, correctness wins over selection. For example, a selected correct
            // option shows Correct, a selected wrong option shows Incorrect, and an unselected
            // wrong option shows NotSelected.
            val state = if (isSubmitted) {
                if (option.isCorrect) {
                    OptionUIItem.State.Correct
                } else if (isLocallyHighlighted) {
                    OptionUIItem.State.Incorrect
                } else {
                    OptionUIItem.State.NotSelected
                }
            } else {
                if (isLocallyHighlighted) {
                    OptionUIItem.State.Selected
                } else {
                    OptionUIItem.State.NotSelected
                }
            }

            // If no content matches the language and font size, an empty text at the current font
            // size is used, so every option still gets an item.
            OptionUIItem(
                index,
                (option.content.findDisplayContent(language, fontSize)) ?: DisplayContent(
                    fontSize,
                    QuestionContent.Text("")
                ),
                state,
                showCheckbox = currentQuestion is TextQuestion
            )
        }
        QuestionMessageState(message, messageType, states)
    }
        .flowOn(Dispatchers.IO)
        .debounce(100)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val showSolutionBtn: Boolean
        get() {
            return currentQuestion is TextQuestion
        }

    val optionClickScope = OneOffScope(viewModelScope) { params ->
        if (isLoading.value) {
            return@OneOffScope
        }

        // Taps whose params carry no OptionUIItem are dropped.
        val optionUIItem = OptionUIItem.fromMap(params) ?: return@OneOffScope

        val state = when (val questionState = questionItemsFlow.value) {
            is EvaluatedAnswer -> {
                questionState.copy(
                    selectedOption = if (questionState.selectedOption == null || questionState.selectedOption != optionUIItem.id) {
                        optionUIItem.id
                    } else {
                        null
                    }
                )
            }

            is EvaluatedMultiAnswer -> {
                // The set is copied so the existing answer object is not changed; the id is then
                // toggled in or out.
                val selected = questionState.selectedOptions.toMutableSet()
                if (selected.contains(optionUIItem.id)) {
                    selected.remove(optionUIItem.id)
                } else {
                    selected.add(optionUIItem.id)
                }
                questionState.copy(
                    selectedOptions = selected
                )
            }

            else -> {
                null
            }
        }

        // Nothing is saved when the answer is neither single nor multi.
        if (state != null) {
            quizUseCase.saveQuestionState(quizId, state)
        }

        if (currentQuestion is ImageQuestion) {
            // In result mode an image question is submitted on each tap without a user submit
            // click. The tap is also tracked, with 0 used when there is no session mappingId.
            if (isResultMode) {
                submitBtnClicked(isUserSubmitClick = false)
                AnalyticsTracker.track(
                    AnalyticsEvents.OptionClicked(
                        quizViewModel.quizSession?.mappingId ?: 0L,
                        quizViewModel.analyticalData
                    )
                )
            }
        }
    }
}
