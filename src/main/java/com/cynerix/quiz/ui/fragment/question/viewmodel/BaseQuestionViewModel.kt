/*
 * Drives one question screen of a quiz, in answering mode or in result mode as chosen by the
 * "result" saved-state flag, and reads its question from the shared QuizViewModel through the
 * "q_mapping_id" argument. Question state from quizUseCase is combined with the host's language,
 * font size and loading flows into QuestionUi for rendering. User actions arrive through
 * OneOffScope handlers that write back through quizUseCase and through the host's maps keyed by
 * questionId. Property initializers and init blocks run top to bottom, so questionUi must stay
 * below the first init block because it reads questionItemsFlow. Subclasses supply isSectionable
 * and isTimed, and may override syncData.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import com.cynerix.quiz.core.models.AnalyticsEvents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.model.result.QuestionEvaluationState
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.SpeedIndicatorType
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.findDisplayContent
import com.cynerix.quiz.utils.OneOffScope
import com.cynerix.quiz.ui.models.SyncAction
import com.cynerix.quiz.ui.models.UiEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.quiz.domain.model.question.ChoiceQuestion
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.MultiChoiceQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.app.R
import com.cynerix.quiz.domain.model.QuestionState

/**
 * Every property is computed once at construction from quizViewModel and savedStateHandle, so
 * showing a different question needs a new instance.
 */
abstract class BaseQuestionViewModel(
    private val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing "result" key falls back to answering mode.
     */
    val isResultMode: Boolean = savedStateHandle["result"] ?: false
    val quizId: Long = quizViewModel.sessionId
    /**
     * An absent argument looks up key 0L. Missing quizData or a missing mapping leaves this null,
     * which several methods below check for before they act.
     */
    val currentQuestion: Question? =
        quizViewModel.quizData?.quizQuestionsMappings?.get(savedStateHandle.get<Long>("q_mapping_id") ?: 0L)
    /**
     * When no question resolved, the flows and maps below are still keyed by -1L.
     */
    val questionId: Long = currentQuestion?.id ?: -1L
    private val currentQNo: String = quizViewModel.languageFlow.value.orEmpty()
    /**
     * initScope sets this when it starts an evaluation, and screenNotVisibleScope clears it once
     * it pauses, so each evaluation leads to at most one pause.
     */
    private var isSyncPending: Boolean = false

    private val _evaluatingState = MutableStateFlow(false)
    val evaluatingState = _evaluatingState.asStateFlow()

    /**
     * Rendezvous channel: send in bookmarkScope suspends until a collector takes the event, and
     * receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<UiEvent>()
    val events = _events.receiveAsFlow()

    private val _bookmarkState = MutableStateFlow(false)
    val bookmarkState = _bookmarkState.asStateFlow()

    private val _viewSolutionState = MutableStateFlow(ViewSolutionButtonState.Hidden)
    val viewSolutionState = _viewSolutionState.asStateFlow()

    /**
     * Starts true in result mode and becomes true on submitBtnClicked. While it is true, initScope
     * and screenNotVisibleScope skip their work.
     */
    private val _toShowScreen = MutableStateFlow(isResultMode)
    val isLoading = _toShowScreen.asStateFlow()

    private val _answerSubmitted = MutableStateFlow(false)
    val answerSubmitted = _answerSubmitted.asStateFlow()

    /**
     * First is the positive-marks label and second the negative one; each stays null unless its
     * mark is above zero.
     */
    private val _markingSchemeL = MutableStateFlow<Pair<String?, String?>>(null to null)
    val markLabels = _markingSchemeL.asStateFlow()

    val quizUseCase = quizViewModel.quizUseCase

    /**
     * The full question state, shared while it has subscribers and null until the first emission.
     */
    private val _questionStateFlow = quizUseCase.observeQuestion(quizId, questionId, isPartial = false).stateIn(
        viewModelScope, started = SharingStarted.WhileSubscribed(), null
    )

    /**
     * Emits currentQuestion once, and its value never changes after that.
     */
    val questionDetailsFlow =
        kotlinx.coroutines.flow.flowOf(currentQuestion)
            .stateIn(viewModelScope, started = SharingStarted.WhileSubscribed(), null)

    val questionItemsFlow: StateFlow<QuestionState?>

    // True once submitted and the current response is correct.
    val isAnswerCorrect: Flow<Boolean>

    init {
        // Re-emits the full state whenever the partial state or the host's loading flag changes,
        // though only the full state is passed on. combine waits until all three sources have
        // emitted once.
        val questionItems =
            combine(
                _questionStateFlow,
                quizUseCase.observeQuestion(quizId, questionId, isPartial = true),
                quizViewModel.loadingFlow
            ) { question, questionState, _ ->
                question
            }
        // Started eagerly so that clearResponseScope and questionUi can read .value without first
        // subscribing.
        questionItemsFlow = questionItems.stateIn(
            viewModelScope, started = SharingStarted.Eagerly, null
        )
        // The second input is _toShowScreen. For example, a true flag with state.isCorrect null
        // gives false.
        isAnswerCorrect = combine(questionItems, isLoading) { state, submitted ->
            if (submitted && state != null) {
                val question = currentQuestion
                question != null && state.isCorrect == true
            } else false
        }
    }

    abstract fun isSectionable(): Boolean

    abstract fun isTimed(): Boolean

    /**
     * The type string is nested inside the q_question_type format. The when also covers null, so
     * every case yields a resource.
     */
    val questionTypeText: UiText = UiText.FormattedText(
        R.string.q_question_type,
        UiText.FormattedText(
            when(currentQuestion) {
                is ChoiceQuestion, is MultiChoiceQuestion -> R.string.q_df
                is NumericQuestion -> R.string.q_fitb
                is MatchQuestion -> R.string.q_dtb
                is TextQuestion -> R.string.q_mcmc
                is ImageQuestion -> R.string.q_multiple_choice
                null -> R.string.q_multiple_choice
            }
        )
    )

    // Keeps the bookmark state, as the host app keeps it, in sync with the selected language in result mode.
    private fun checkBookmarkState() = viewModelScope.launch {
        // Outside result mode the coroutine ends at once and the bookmark stays false.
        if (isResultMode)
            quizViewModel
                .languageFlow
                .collect { language: String? ->
                    currentQuestion?.let {
                        // A null language counts as not bookmarked. This collect lasts as long as
                        // viewModelScope.
                        _bookmarkState.value = language != null && quizUseCase.isQuestionDownloaded(it, language)
                    }
                }
    }

    private fun initSolutionScreenFeatures() = viewModelScope.launch {
        currentQuestion?.let { question ->
            val solution = quizViewModel.questionEvaluationStates[questionId]

            // True only when the host holds a recorded state for this question and that state is
            // NotEvaluated.
            val eval = solution != null
                    && solution == QuestionEvaluationState.NotEvaluated


            _evaluatingState.emit(eval)

            updateViewSolutionState()

            launch {
                updateViewSolutionState()
            }
        }

        // observe loading flow
        quizViewModel.loadingFlow
            .collect {
                // Re-reads the stored button state on each loading change, so a state the user
                // chose is applied again.
                updateViewSolutionState()
            }
    }

    /**
     * The default argument is read at each call: the state last stored for this question, or
     * Expanded if none. A question without explanation content always gets Hidden.
     */
    private fun updateViewSolutionState(
        state: ViewSolutionButtonState = quizViewModel.viewSolutionButtonStates.getOrDefault(questionId, ViewSolutionButtonState.Expanded)
    ) {
        _viewSolutionState.update {
            // preserve state as user toggled view<->hide
            if (currentQuestion?.explanationContent.isNullOrEmpty().not()) state else ViewSolutionButtonState.Hidden
        }
    }

    private fun initTestScreenFeatures() = viewModelScope.launch {
        currentQuestion?.let {
            // Example: positiveMarks 2.0 gives "+2.0", while negativeMarks 0 gives null, so no
            // negative label appears.
            val positiveMarks = it.positiveMarks
                .takeIf { m -> m > 0f }
                ?.let { m -> "+${it.positiveMarks}" }

            val negativeMarks = it.negativeMarks
                .takeIf { m -> m > 0f }
                ?.let { m -> "-${it.negativeMarks}" }

            _markingSchemeL.value = positiveMarks to negativeMarks
        }
    }

    /**
     * Instructions start clipped unless the host already lists this question in
     * pendingResponseMap. clipScope adds it on unclip, so the choice outlives this view model.
     */
    private val clipInstruction = MutableStateFlow(!quizViewModel.pendingResponseMap.containsKey(questionId))

    val questionUi: StateFlow<QuestionUi?> = combine(
        quizViewModel.languageFlow,
        quizViewModel.fontSizeFlow,
        clipInstruction,
        questionItemsFlow
    ) { lang, fontSize, clipInstruction, questionState ->
        val qItem = currentQuestion
        // With no language yet or no question, the result is null rather than a partial UI.
        if (lang == null || qItem == null)
            return@combine null

        // The explanation is resolved only in result mode, so answering mode never receives it.
        QuestionUi(
            currentQNo = qItem.questionNumber.toString(),
            question = qItem.questionContent?.findDisplayContent(lang, fontSize),
            instruction = qItem.instructionContent?.findDisplayContent(lang, fontSize),
            explanation = if (isResultMode) qItem.explanationContent?.findDisplayContent(lang, fontSize) else null,
            instructionClipped = clipInstruction,
            questionState = questionState
        )
    }.stateIn(
        viewModelScope, started = SharingStarted.Eagerly, null
    )

    data class QuestionUi(
        val currentQNo: String,
        val question: DisplayContent?,
        val instruction: DisplayContent?,
        val explanation: DisplayContent?,
        val instructionClipped: Boolean,
        val questionState: QuestionState?
    )

    val initScope =
        OneOffScope(viewModelScope) {
            // Skips evaluation in result mode and after submission.
            if (_toShowScreen.value)
                return@OneOffScope

            // Marks a pause as due before the evaluation starts, so screenNotVisibleScope has
            // something to follow up.
            isSyncPending = true

            val q = currentQuestion
                ?: return@OneOffScope

            quizUseCase.evaluateQuestion(quizId, q, quizViewModel.loadingFlow.value)
        }

    val reviewClickScope = OneOffScope(viewModelScope) {
        // Toggles review: an evaluated state sets reviewed to false, any other state sets it to
        // true.
        val questionState = questionUi.value?.questionState
        if (questionState != null) {
            quizUseCase.setReviewed(quizId, questionId, !questionState.isEvaluated())
        } else {
            // If undefined, just mark reviewed as pending to true.
            quizUseCase.setReviewed(quizId, questionId, true)
        }
    }

    val showAnswerScope = OneOffScope(viewModelScope) {
        // Flips between Expanded and Collapsed, leaves Hidden as it is, and stores the result in
        // the host map that updateViewSolutionState reads back.
        _viewSolutionState.update { prevState ->
            val currentState = when (prevState) {
                ViewSolutionButtonState.Collapsed -> ViewSolutionButtonState.Expanded
                ViewSolutionButtonState.Expanded -> ViewSolutionButtonState.Collapsed
                else -> prevState
            }
            quizViewModel.viewSolutionButtonStates[questionId] = currentState
            currentState
        }
    }

    val clipScope = OneOffScope(viewModelScope) {
        // Acts only on a Boolean under "clipped"; any other value is ignored, and true changes
        // nothing.
        val clipped = it["clipped"] as? Boolean ?: return@OneOffScope
        if (!clipped) {
            quizViewModel.pendingResponseMap.put(questionId, Unit)
            clipInstruction.emit(false)
        }
    }

    val screenNotVisibleScope = OneOffScope(viewModelScope) {
        // There is nothing to pause in result mode or once the answer is submitted.
        if (isLoading.value) return@OneOffScope
        // wait for a pending evaluation before syncing
        initScope.job?.join()
        if (!isSyncPending) return@OneOffScope
        // The flag is cleared before the suspending call, so a second trigger returns early
        // instead of pausing twice.
        isSyncPending = false
        quizUseCase.pauseQuestion(quizId, questionId, quizViewModel.loadingFlow.value)
    }

    /**
     * Placed after the view-solution and marking-scheme state that these calls write, because
     * initializers run in declaration order.
     */
    init {
        checkBookmarkState()

        if (isResultMode) {
            initSolutionScreenFeatures()
        } else {
            initTestScreenFeatures()
        }
    }

    val syncScope = OneOffScope(viewModelScope) {
        val sync = it["sync"] as? SyncAction.Sync ?: return@OneOffScope
        // A sync that changed screens first runs the pause logic and only then the subclass sync.
        if (sync.screenChanged) {
            screenNotVisibleScope.execute()
        }
        syncData()
    }

    /**
     * By default there is nothing extra to sync.
     */
    protected open suspend fun syncData() = Unit

    val resultInfo: StateFlow<ResultInfoUi?> =
        _questionStateFlow.map { ques ->
            if(isResultMode) {
                null
            } else null
        }.stateIn(viewModelScope, started = SharingStarted.WhileSubscribed(), null)

    data class ResultInfoUi(
        val speed: SpeedIndicatorType?,
        val userTime: Long?,
        val avgTime: Long?,
        val correct: Int?
    )

    val clearResponseScope = OneOffScope(viewModelScope) {
        // Does nothing until the first full state has arrived. The saved copy has its response
        // stripped.
        questionItemsFlow.value?.let {
            quizUseCase.clearQuestionResponse(quizId, it.withoutResponse())
        }
        delay(1000)
    }

    val bookmarkScope =
        OneOffScope(viewModelScope) {
            if(isResultMode.not()) return@OneOffScope
            val q = currentQuestion ?: return@OneOffScope

            // The lambda returns the flipped value, while the analytics event and toggleBookmark
            // both receive the value from before the tap.
            _bookmarkState.update { state ->
                AnalyticsTracker.track(
                    AnalyticsEvents.BookmarkToggled(
                        questiondId = q.id,
                        isBookmarked = !state,
                        quizViewModel.analyticalData
                    )
                )

                // hasVideo is whether a video solution link is loaded for the question.
                val hasVideo = quizViewModel.getVideoSolution().getVideoUrl(q.id) != null

                // The host app toggles the bookmark from the state before the tap.
                quizUseCase.toggleBookmark(
                    question = q,
                    language = quizViewModel.languageFlow.value.orEmpty(),
                    state = state,
                    canAskCalculation = quizViewModel.quizData?.metadata?.allowCalculator == true,
                    mappingId = quizViewModel.quizDetails?.mappingId,
                    hasVideo = hasVideo
                )

                !state
            }

            // The message follows the state after the toggle: a question that is now bookmarked
            // gets add_success.
            val messageRes =
                if(_bookmarkState.value) {
                    R.string.q_bookmark_add_success
                } else {
                    R.string.q_bookmark_remove_success
                }
            _events.send(UiEvent.Message(UiText.FormattedText(messageRes)))
        }

    fun submitBtnClicked(isUserSubmitClick: Boolean) = viewModelScope.launch {
        // Sets the submitted flags first, so initScope and screenNotVisibleScope skip their work
        // from here on.
        _toShowScreen.update { true }
        _answerSubmitted.update { true }
        // Records the question in the host map before the solution button is refreshed. Analytics
        // is sent only for user clicks, with session id 0 when there is no session.
        quizViewModel.solutionResponseMap[questionId] = Unit
        updateViewSolutionState()
        if (isUserSubmitClick) {
            AnalyticsTracker.track(
                AnalyticsEvents.QuestionSubmitted(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    quizViewModel.analyticalData
                )
            )
        }
    }

    /**
     * Hidden is used whenever the question has no explanation content. Expanded and Collapsed are
     * the two states that showAnswerScope toggles between.
     */
    enum class ViewSolutionButtonState{
        Hidden,Expanded,Collapsed
    }
}
