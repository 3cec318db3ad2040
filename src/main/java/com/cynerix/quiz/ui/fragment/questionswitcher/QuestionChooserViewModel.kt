/*
 * Builds the question chooser's list of sections and questions from the shared quiz view model's
 * section selection, filter and language flows, and turns taps into one-off results or actions
 * sent over channels. questionsState is the central derived flow, and while it maps questions it
 * also writes the current section index and question id into sectionQuestion.
 * observerSectionAndQuestionChange combines that pair with the list again to work out the labels
 * and enabled flags of the primary and secondary buttons. Review mode changes where item states
 * come from, whether filters apply, the button labels and what each tap sends.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionInfoState
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.domain.model.QuestionState
import com.cynerix.quiz.ui.fragment.questionswitcher.models.ChooserAction
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionItem
import com.cynerix.quiz.ui.fragment.questionswitcher.models.SectionItem
import com.cynerix.quiz.ui.popup.FilterPopup.FilterItem.Companion.toResultStates

class QuestionChooserViewModel(
    val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Arguments are read once at construction; reviewMode and showAllQuestions stay fixed for the
     * life of the view model.
     */
    private val args = QuestionChooserArgs.fromSavedStateHandle(savedStateHandle)

    val reviewMode = args.reviewMode
    private val showAllQuestions = args.showAllQuestions

    /**
     * Holds a label and an enabled flag, and stays null until the observer sees its first combined
     * value.
     */
    private val _primaryBtnState = MutableStateFlow<Pair<UiText, Boolean>?>(null)
    val primaryBtnState = _primaryBtnState.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until the fragment's collector takes the
     * item, and receiveAsFlow hands each item to only one collector.
     */
    private val _actionFlow = Channel<ChooserAction>()
    val actionFlow = _actionFlow.receiveAsFlow()

    private val _resultFlow = Channel<QuestionChooserResult>()
    val resultFlow = _resultFlow.receiveAsFlow()

    /**
     * Holds the display section index and the current question id; the initial -1 matches no
     * section until questionsState finds the current question.
     */
    private val _sectionQuestion = MutableStateFlow<Pair<Int, Long>>(-1 to 1L)
    val sectionQuestion = _sectionQuestion.asStateFlow()

    private val _secondaryBtnState = MutableStateFlow<Pair<UiText, Boolean>?>(null)
    val secondaryBtnState = _secondaryBtnState.asStateFlow()

    /**
     * Filled only by getQuestionStates, and reused only when the caller allows caching, which
     * happens in review mode.
     */
    private val questionStateCache = mutableMapOf<Long, QuestionState>()

    /**
     * If caching is allowed and the cache has entries, returns them without a fetch; otherwise it
     * fetches and replaces the whole cache. An empty fetch leaves the cache empty, so the next
     * call fetches again.
     */
    private suspend fun getQuestionStates(allowCached: Boolean): Map<Long, QuestionState> {
        if (allowCached && questionStateCache.isNotEmpty()) {
            return questionStateCache
        }
        val states = quizViewModel.quizUseCase.getQuestionStates(quizViewModel.sessionId)
        questionStateCache.apply {
            clear()
            putAll(states)
        }
        return states
    }

    val questionsState: StateFlow<UiState<List<SectionItem>>> = combine(
        quizViewModel.sectionSelectionFlow,
        quizViewModel.filterFlow,
        quizViewModel.languageFlow
    ) { section, activeFilters, language ->
        val questionStates = getQuestionStates(reviewMode)
        val videoSolutionUseCase = if (showAllQuestions) quizViewModel.getVideoSolution() else null
        // Counts only the sections that are kept, so indexes are positions in the emitted list. If
        // the second of three sections is dropped, the third gets index 1.
        var displaySection = 0
        val sectionItems = quizViewModel.questionsBySection.mapNotNull { (questionSection, questions) ->
            var totalAttempted = 0
            var selectedIndex = 0
            // Only sections with a video solution are listed
            if (showAllQuestions && questions.none { question ->
                    videoSolutionUseCase?.getVideoUrl(question.id) != null
                }
            ) {
                return@mapNotNull null
            }

            // The attempted count and the current-question check run before the review filter, so
            // a hidden question still counts and can still be current. Titles use the unfiltered
            // index, so hiding question 2 leaves titles 1 and 3.
            val questionsInSection = questions.mapIndexedNotNull { questionIndex, question ->
                val questionState = questionStates[question.id]
                val isAnswered = questionState?.answered == true
                if (isAnswered) {
                    totalAttempted++
                }
                val state = if (reviewMode) {
                    quizViewModel.getQuestionInfoState(question.id)
                } else {
                    val isVisited = questionState?.visited == true
                    val isReview = questionState?.review == true
                    // The review flag outranks the answered flag, and the answered flag outranks
                    // the visited flag; a question with no stored state is NotVisited.
                    when {
                        isReview && isAnswered -> QuestionInfoState.AttemptedState.ReviewAnswer
                        isReview -> QuestionInfoState.AttemptedState.Review
                        isAnswered -> QuestionInfoState.AttemptedState.Answered
                        isVisited -> QuestionInfoState.AttemptedState.NotAnswered
                        else -> QuestionInfoState.AttemptedState.NotVisited
                    }
                }

                val isCurrentQuestion = question.id == section.third
                if (isCurrentQuestion) {
                    // Writing here lets the button observer know the current question without a
                    // separate lookup; selectedIndex is the unfiltered position of that question.
                    _sectionQuestion.update { displaySection to section.third }
                    selectedIndex = questionIndex
                }

                // In review mode an item stays only if its state is among the states the active
                // filters map to.
                if (reviewMode && !activeFilters.toResultStates().contains(state)) {
                    null
                } else QuestionItem(
                    questionTitle = (questionIndex + 1).toString(),
                    questionId = question.id,
                    state = state,
                    active = isCurrentQuestion
                )
            }

            val optionalText =
                if (questionSection.hasOptionalQuestions) {
                    UiText.FormattedText(
                        StringRes.q_question_chooser_optional_question,
                        questionSection.numberOfRequiredQuestionInOptional,
                        questionSection.totalQuestions
                    )
                } else null

            // A nonzero section id is passed only for the selected section, and never in review
            // mode.
            val activeSection = if (displaySection == section.first && !reviewMode) section.second else 0L

            SectionItem(
                sectionIndex = displaySection,
                sectionTitle = questionSection.displayName,
                totalQuestions = questionSection.totalQuestions,
                totalAttempted = if (reviewMode) totalAttempted else null,
                activeSectionId = activeSection,
                optionalText = optionalText,
                filterStatus = if (reviewMode) {
                    SectionItem.FilterStatus.ActiveFilter(activeFilters.isNotEmpty())
                } else SectionItem.FilterStatus.InactiveFilter,
                selectedActiveQuestion = selectedIndex,
                questions = questionsInSection
            ).also { displaySection++ }
        }
        // WhileSubscribed with no timeout stops the upstream when the last subscriber leaves, so a
        // new subscriber starts from Loading and the list is built again.
        UiState.Success(sectionItems)
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.Loading())

    /**
     * This runs after questionsState is initialized; the launched coroutine may start at once and
     * collect questionsState, so moving this block above that property would let the observer read
     * it before it is set.
     */
    init {
        observerSectionAndQuestionChange()
    }

    /**
     * Only in review mode, when a built list has no questions left after filtering, does this emit
     * the string resources of the active filters other than All. Otherwise it emits null. The
     * debounce drops values that are replaced within 100 ms.
     */
    val filterEmptyState = combine(questionsState, quizViewModel.filterFlow) { questionSection, state ->
        if (reviewMode && questionSection is UiState.Success) {
            val sectionState = state.toMutableSet()
            sectionState.remove(FilterPopup.FilterItem.All)
            val questions = questionSection.data.flatMap { it.questions }
            if (questions.isEmpty()) {
                sectionState.map { it.stringRes() }
            } else null
        } else null
    }
        .flowOn(Dispatchers.IO)
        .debounce(100)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * After sending, the block stays busy for one second; the send itself suspends until the
     * result collector receives it.
     */
    val primaryBtnClicked = OneOffScope(viewModelScope, block = {
        if (reviewMode) {
            this@QuestionChooserViewModel._resultFlow.send(QuestionChooserResult.GoToNextQuestion)
        } else _resultFlow.send(QuestionChooserResult.SubmitTest)
        delay(1000)
    })

    val secondaryBtnClicked = OneOffScope(viewModelScope, block = {
        if (reviewMode) {
            _resultFlow.send(QuestionChooserResult.GoToPreviousQuestion)
        } else _resultFlow.send(QuestionChooserResult.GoToNextSection)
        delay(1000)
    })

    val topIconClicked = OneOffScope(viewModelScope, block = {
        if (reviewMode) {
            _actionFlow.send(ChooserAction.FilterPopup)
        } else _actionFlow.send(ChooserAction.Close)
        delay(1000)
    })

    private fun observerSectionAndQuestionChange(): Job = viewModelScope.launch {
        // combine pairs the latest value of each flow, so the buttons refresh whenever either a
        // new section/question value or a new list state arrives.
        sectionQuestion.combine(questionsState) { sectionQuestion, questionsState ->
            Triple(sectionQuestion.first, sectionQuestion.second, questionsState)
        }.collect { (section, questionId, questionsState) ->
            val questionState = questionsState as? UiState.Success<List<SectionItem>>
            // Uses the filtered list, so "last" means the last displayed question. While the list
            // is not Success, this is null and never equals the id, so Next stays enabled.
            val lastQuestion = questionState?.data?.lastOrNull()?.questions?.lastOrNull()?.questionId
            val isLastQuestion = lastQuestion == questionId

            val firstQuestion = questionState?.data?.firstOrNull()?.questions?.firstOrNull()?.questionId
            val isFirstQuestion = firstQuestion == questionId
            _primaryBtnState.update {
                if (reviewMode) {
                    // In review mode Next is disabled only on the last displayed question; outside
                    // review mode Submit test is always enabled.
                    Pair(UiText.FormattedText(StringRes.q_next), !isLastQuestion)
                } else Pair(UiText.FormattedText(StringRes.q_submit_test), true)
            }
            _secondaryBtnState.update {
                val currentSectionIndex = section
                val sections = quizViewModel.quizData?.sections ?: emptyList()
                when {
                    // Submit section shows only when the quiz has more than one section and is
                    // disabled on the last one. With a single section outside review mode, the
                    // state is null.
                    sections.size > 1 && !reviewMode -> Pair(
                        UiText.FormattedText(StringRes.q_submit_section),
                        sections.lastIndex != currentSectionIndex
                    )

                    // Previous is disabled only on the first displayed question.
                    reviewMode -> Pair(UiText.FormattedText(StringRes.q_previous), !isFirstQuestion)

                    else -> null
                }
            }
        }
    }

    fun questionPageChanged(sectionIndex: Int): Job = viewModelScope.launch {
        // Paging to the section already recorded in sectionQuestion sends nothing; any other
        // section sends a switch to its first question index.
        if (_sectionQuestion.value.first != sectionIndex) {
            _resultFlow.send(
                QuestionChooserResult.SwitchQuestion(
                    question = 0,
                    section = sectionIndex,
                    isFromSectionSwitch = true
                )
            )
        }
    }

    fun questionSwitched(
        section: Int,
        question: Int
    ): Job = viewModelScope.launch {
        // question and section are indexes, not ids, and are passed through unchanged.
        _resultFlow.send(
            QuestionChooserResult.SwitchQuestion(
                question = question,
                section = section,
                isFromSectionSwitch = false
            )
        )
    }

    fun filterClicked(item: FilterPopup.FilterItem, checked: Boolean): Job = viewModelScope.launch {
        // Works on a copy of the current filter set: checking adds the item, unchecking removes
        // it, and adding one already present changes nothing. Writing the set back makes
        // filterFlow emit, which rebuilds questionsState.
        val languageFilters = quizViewModel.filterFlow.value.toMutableSet()
        if (checked) languageFilters.add(item) else languageFilters.remove(item)
        quizViewModel.setFilter(languageFilters)
        quizViewModel.setSelectedFilter(item)
    }
}
