/*
 * Drives the quiz question container screen. It loads one section's questions at a time, tracks
 * the current question, runs the section or quiz countdown, and turns button taps into one-shot
 * events for the fragment. Construction runs in textual order: injection, clearing per-attempt
 * state, then a coroutine that gets the resume section, question and remaining time from
 * quizUseCase and starts the timer. User actions enter through OneOffScope properties, and most of
 * them funnel into handleUserQuestionSectionJump, which applies the section rules before
 * setSection swaps the question list. Results leave through eventChannel (navigation, dialogs,
 * errors), questionActionFlow (actions for the question page) and several StateFlows, while the
 * shared QuizViewModel holds quiz data, responses and filters.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.os.CountDownTimer
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.models.AnalyticsEvents as QuizAnalyticsEvent
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuestionReportInfo
import com.cynerix.quiz.domain.model.QuizMode
import com.cynerix.quiz.domain.usecase.QuizUseCase
import com.cynerix.quiz.domain.usecase.QuizDataUseCase as ReportedQuestionUseCase
import com.cynerix.quiz.domain.usecase.VideoSolutionUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.ui.utils.checkNulls
import com.cynerix.quiz.ui.popup.FilterPopup.FilterItem.Companion.toResultStates
import com.cynerix.quiz.ui.utils.trackEvent
import com.cynerix.quiz.utils.OneOffScope
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.quiz.logging.DebugLogger as QuizLogger
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.QuestionState
import com.cynerix.quiz.QuizQuestionContainerFragmentArgs
import com.cynerix.app.R

/**
 * Takes the activity-level QuizViewModel for shared quiz data, and a SavedStateHandle that carries
 * the fragment arguments and the saved current position.
 */
class QuizQuestionContainerViewModel(
    internal val quizViewModel: QuizViewModel,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    companion object

    @Inject
    lateinit var quizUseCase: QuizUseCase

    @Inject
    lateinit var reportedQuestionUseCase: ReportedQuestionUseCase

    /**
     * Index of the section whose questions are loaded; setSection writes it, and every navigation
     * check compares targets against it.
     */
    private var sectionTimerIndex = 0
    private var currentQuestionReportInfo: QuestionReportInfo? = null
    var timerOffset = 0L
        private set
    var sectionTimeOffset = 0L
        private set
    private var countDownTimer: CountDownTimer? = null
    private var sectionTimeLeft: Long? = null
    private var isQuizSubmitted = false
    private var isScreenPaused = false
    private var videoSolutionClickCount = 0
    private var toggleOffClickCount = 0L
    private var toggleOnClickCount = 0L
    /**
     * Question index chosen before a section-change confirmation, applied once the user accepts.
     */
    private var pendingSectionQuestionPos = 0

    /**
     * The current section's questions, unfiltered; setSection replaces the whole list on each
     * section change.
     */
    private val questionListFlow: MutableStateFlow<List<Question>> = MutableStateFlow(emptyList())
    /**
     * In solution mode the list is narrowed to questions whose result state is among the selected
     * filters; otherwise filters are ignored. Until the first emission it holds Loading, so
     * questionList reads as empty.
     */
    val questionListState: StateFlow<UiState<List<Question>>> =
        combine(questionListFlow, quizViewModel.filterFlow) { list, filters ->
            if (isSolutionMode) {
                val infoStates = filters.toResultStates()
                UiState.Success(list.filter { infoStates.contains(quizViewModel.getQuestionInfoState(it.id)) })
            } else {
                UiState.Success(list)
            }
        }.flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.Loading())
    private val buttonTextFlow: MutableStateFlow<UiText?> = MutableStateFlow(null)
    val buttonTextState: StateFlow<UiText?> = buttonTextFlow.asStateFlow()
    /**
     * A default Channel() is a rendezvous channel: each send suspends until the fragment receives
     * it, and receiveAsFlow hands each event to one collector only, so events are not replayed to
     * a later collector.
     */
    internal val eventChannel: Channel<QuizQuestionContainerEvent> = Channel()
    val quizQuestionContainerEvents: Flow<QuizQuestionContainerEvent> = eventChannel.receiveAsFlow()
        .onEach { QuizLogger.log("quizQuestionContainerEvents", it) }
    private val videoSolutionUrlFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    val videoSolutionUrlState: StateFlow<String?> = videoSolutionUrlFlow.asStateFlow()
    private val dialogTextFlow: MutableStateFlow<UiText?> = MutableStateFlow(null)
    val dialogTextState: StateFlow<UiText?> = dialogTextFlow.asStateFlow()
    private val screenStateFlow: MutableStateFlow<ContainerScreenState> = MutableStateFlow(ContainerScreenState.Initial)
    val screenState: StateFlow<ContainerScreenState> = screenStateFlow.asStateFlow()
    private val timerFlow: MutableStateFlow<Long?> = MutableStateFlow(null)
    val timerState: StateFlow<Long?> = timerFlow.asStateFlow()
    private val errorFlow: MutableStateFlow<UiText?> = MutableStateFlow(null)
    val errorState: StateFlow<UiText?> = errorFlow.asStateFlow()
    private val nextEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val nextEnabledState: StateFlow<Boolean> = nextEnabledFlow.asStateFlow()
    internal val submitEnabledFlow: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val submitEnabledState: StateFlow<Boolean> = submitEnabledFlow.asStateFlow()
    /**
     * -1 stands for missing quiz details in both ids; they only feed the report e-mail text.
     */
    private val testId: Long = quizViewModel.quizDetails?.mappingId ?: -1L
    private val packageId: Long = quizViewModel.quizDetails?.packageId ?: -1L
    /**
     * Stored in SavedStateHandle under "_currentPositionFlow", so the position outlives process
     * recreation. The pair holds the question index and whether the move was to a neighbouring
     * question, starting at 0 to false.
     */
    val currentPositionFlow: StateFlow<Pair<Int, Boolean>> =
        savedStateHandle.getStateFlow("_currentPositionFlow", 0 to false)
    private val videoSolutionFlow: Flow<VideoSolutionUseCase?> = flow {
        // Read from the arguments: solutionButtonState starts collecting this while the view model
        // is still being built, before isSolutionMode (below) is set.
        if (!QuizQuestionContainerFragmentArgs.fromSavedStateHandle(savedStateHandle).isSolutionMode) {
            emit(null)
            return@flow
        }
        emit(quizViewModel.getVideoSolution())
    }
    /**
     * Video URL of the question at the current index of the filtered list. It is null unless a
     * video-solution use case exists, a language is chosen and the list has loaded. Eager sharing
     * keeps the value current for videoSolutionBtnClicked, which reads it directly.
     */
    val solutionButtonState: StateFlow<String?> =
        combine(currentPositionFlow, quizViewModel.languageFlow, videoSolutionFlow, questionListState) { position, language, videoSolutionUseCase, questions ->
            val index = position.first
            if (videoSolutionUseCase != null && language != null) {
                (questions as? UiState.Success<List<Question>>)?.data?.getOrNull(index)?.let { videoSolutionUseCase.getVideoUrl(it.id) }
            } else {
                null
            }
        }.flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Labels for the empty-filter message. In solution mode with a loaded but empty list, it gives
     * the string resources of the active filters other than All; otherwise it is null. The 100 ms
     * debounce lets the list and the filters settle before the message shows.
     */
    val filterEmptyState: StateFlow<List<Int>?> =
        combine(questionListState, quizViewModel.filterFlow) { state, filters ->
            if (isSolutionMode && state is UiState.Success) {
                // Example: filters {All, X} matching no question give a list holding only the
                // label of X.
                val activeFilters = filters.toMutableSet()
                activeFilters.remove(FilterPopup.FilterItem.All)
                if (state.data.isNotEmpty()) {
                    null
                } else {
                    activeFilters.map { it.stringRes() }
                }
            } else {
                null
            }
        }.flowOn(Dispatchers.Default)
            .debounce(100L)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
    /**
     * Null when quiz data or metadata is missing; the timer code checks this value against the
     * QuizMode subtypes.
     */
    private val quizMode: QuizMode? = quizViewModel.quizData?.metadata?.timeLimit
    /**
     * No replay or buffer: emit suspends until every current subscriber takes the action, and an
     * action emitted with no subscriber is dropped.
     */
    private val questionActionFlow: MutableSharedFlow<QuestionAction> = MutableSharedFlow()
    val questionActions: SharedFlow<QuestionAction> = questionActionFlow.asSharedFlow()

    init {
        checkNulls(quizViewModel.quizData, quizViewModel.quizDetails, quizViewModel.quizSession) {
            eventChannel.send(QuizQuestionContainerEvent.ExitQuiz)
        }
        // Injection runs in this first init block, ahead of the later init that launches the
        // section, because that coroutine calls quizUseCase.
        Adda247Quiz.addaQuizComponent.inject(this)
    }

    val isSolutionMode: Boolean =
        QuizQuestionContainerFragmentArgs.fromSavedStateHandle(savedStateHandle).isSolutionMode
    private var screenStartTime = SystemClock.elapsedRealtime()

    /**
     * Per-question timings and attempts start empty for each screen instance.
     */
    init {
        quizViewModel.questionTimings.clear()
        quizViewModel.questionAttempts.clear()
    }

    /**
     * True only for more than one section; missing data counts as a single section.
     */
    val hasMultipleSections: Boolean = quizViewModel.quizData?.sections?.size?.let { it > 1 } ?: false

    /**
     * Resets the first section's end time and the time spent before the section launch recomputes
     * them.
     */
    init {
        quizViewModel.setSectionEndTime(0, 0L)
        quizViewModel.setTimeSpent(0L)
        // Solution mode drops reattempt responses and reattempt state, while an attempt restores
        // saved responses instead. Either way, reattempt mode then starts off.
        if (isSolutionMode) {
            quizViewModel.reattemptResponses.clear()
            quizViewModel.clearReattemptState()
        } else {
            quizViewModel.restoreResponses()
        }
        quizViewModel.setReattemptMode(false)
        launchSectionWithItsAppropriateTime()
    }

    val isCalculatorEnabled: Boolean = quizViewModel.quizData?.metadata?.allowCalculator == true

    init {
        val quizSession = quizViewModel.quizSession
        // Connectivity is watched only during an attempt (not in solutions), and only on a
        // fixed-mock server or a session that syncs after every question. collectLatest over
        // distinct statuses logs each change.
        if (quizSession?.serverType is ServerType.FixedMock || quizSession?.serverSyncPolicy == QuizStateServerSyncPolicy.EVERY_QUESTION) {
            if (!isSolutionMode) {
                observerNetworkChanges()
            }
        }
        observeReattemptChanges()
    }

    /**
     * Counts clicks for the exit analytics and opens the video only when solutionButtonState
     * already holds a URL. The click is tracked with -1 when no question is shown.
     */
    val videoSolutionBtnClicked = OneOffScope(viewModelScope) {
        videoSolutionClickCount++
        val url = solutionButtonState.value
        if (url != null) {
            eventChannel.send(QuizQuestionContainerEvent.OpenVideoSolution(url))
        }
        trackEvent(
            QuizAnalyticsEvent.VideoSolutionClicked(
                currentQuestion?.id ?: -1L,
                quizViewModel.analyticalData
            )
        )
        delay(1000L)
    }

    /**
     * In solutions, logs exit analytics with the click count and the time since screenStartTime,
     * then navigates back. In an attempt, asks for confirmation with a dialog chosen by checking,
     * in order: a one-time session warns that progress is lost, a session that forbids pausing
     * warns the timer keeps running, and any other session gets the plain pause dialog.
     */
    val pauseOrBackButtonClicked = OneOffScope(viewModelScope) {
        if (isSolutionMode) {
            trackEvent(
                QuizAnalyticsEvent.SolutionScreenExit(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    videoSolutionClickCount,
                    SystemClock.elapsedRealtime() - screenStartTime,
                    quizViewModel.analyticalData
                )
            )
            eventChannel.send(QuizQuestionContainerEvent.NavigateBack)
        } else {
            val session = quizViewModel.quizSession
            val type = if (session != null && session.isOneTimeSession) {
                DialogType.ProgressLost
            } else if (quizViewModel.quizSession?.timerRunningPolicy == TimerRunningPolicy.PAUSE_NOT_ALLOWED) {
                DialogType.PauseTestTimerRunning
            } else {
                DialogType.PauseTest
            }
            eventChannel.send(QuizQuestionContainerEvent.ShowDialog(type, true))
        }
        delay(1000L)
    }

    /**
     * Reads the mode before flipping it. If it is on, this click turns it off, so the elapsed time
     * is reported as time spent on, together with a turned-off count; the other branch mirrors
     * this.
     */
    val reattemptClicked = OneOffScope(viewModelScope) {
        QuizLogger.log("toggleValue", quizViewModel.reattemptMode.value)
        val isToggleOn = quizViewModel.reattemptMode.value
        if (isToggleOn) {
            toggleOffClickCount += 1L
            // screenStartTime restarts at each toggle, so later duration events (solution exit,
            // auto submit) measure from the last toggle rather than from screen start.
            if (screenStartTime > 0L) {
                trackEvent(
                    QuizAnalyticsEvent.ReattemptOnDuration(
                        quizViewModel.quizSession?.sessionId ?: 0L,
                        SystemClock.elapsedRealtime() - screenStartTime,
                        quizViewModel.analyticalData
                    )
                )
                screenStartTime = SystemClock.elapsedRealtime()
            }
            trackEvent(
                QuizAnalyticsEvent.ReattemptTurnedOff(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    toggleOffClickCount,
                    quizViewModel.analyticalData
                )
            )
        } else {
            toggleOnClickCount += 1L
            if (screenStartTime > 0L) {
                trackEvent(
                    QuizAnalyticsEvent.ReattemptOffDuration(
                        quizViewModel.quizSession?.sessionId ?: 0L,
                        SystemClock.elapsedRealtime() - screenStartTime,
                        quizViewModel.analyticalData
                    )
                )
                screenStartTime = SystemClock.elapsedRealtime()
            }
            trackEvent(
                QuizAnalyticsEvent.ReattemptTurnedOn(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    toggleOnClickCount,
                    quizViewModel.analyticalData
                )
            )
        }
        // Flips the shared mode last, after the analytics have used its old value.
        quizViewModel.setReattemptMode(!quizViewModel.reattemptMode.value)
    }

    /**
     * Only an attempt can be submitted; in solution mode the tap does nothing beyond the delay.
     */
    val submitButtonClicked = OneOffScope(viewModelScope) {
        if (!isSolutionMode) {
            eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.SubmitTest))
        }
        delay(1000L)
    }

    val quesReportedSuccess = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.QuestionReported)
        delay(1000L)
    }

    /**
     * The question page performs the clearing; this only emits the action and tracks it.
     */
    val clearResponseClicked = OneOffScope(viewModelScope) {
        questionActionFlow.emit(QuestionAction.ClearResponse)
        trackEvent(
            QuizAnalyticsEvent.ClearResponseClicked(
                quizViewModel.quizSession?.sessionId ?: 0L,
                quizViewModel.analyticalData
            )
        )
        delay(1000L)
    }

    /**
     * timerFinished triggers this with no params, so isUser is false there. A missing or
     * non-Boolean value also counts as false.
     */
    val submitQuiz = OneOffScope(viewModelScope) { params ->
        val isUser = (params["isUser"] as? Boolean) == true
        val error = errorFlow.value
        // A user submit is refused while a question error is set, and that error is shown instead;
        // automatic submission ignores errors.
        if (error != null && isUser) {
            eventChannel.send(QuizQuestionContainerEvent.ShowError(error))
            return@OneOffScope
        }
        if (!isUser) {
            val sessionId = quizViewModel.quizSession?.sessionId ?: 0L
            val timeSpent = SystemClock.elapsedRealtime() - screenStartTime
            val analyticalData = quizViewModel.analyticalData
            trackEvent(QuizAnalyticsEvent.AutoSubmit(timeSpent, sessionId, analyticalData))
        }
        // Marking the quiz submitted makes onScreenPaused return early from here on, and
        // cancelling the timer stops further timerFinished calls from it.
        isQuizSubmitted = true
        countDownTimer?.cancel()
        val session = quizViewModel.quizSession
        // Results open at once only when the session's policy makes them available now; otherwise
        // the screen just reports the submission.
        if (session != null && session.resultAvailabilityPolicy is ResultAvailabilityPolicy.AvailableNow) {
            eventChannel.send(QuizQuestionContainerEvent.OpenResult)
        } else {
            eventChannel.send(QuizQuestionContainerEvent.QuizSubmitted)
        }
        // Asks the question page to save the final response with the flag set, as the section
        // timeout path also does.
        questionActionFlow.emit(QuestionAction.SaveResponse(true))
        delay(1000L)
    }

    val scientificCalcButtonClicked = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.OpenScientificCalculator)
        delay(1000L)
    }

    val languageChangeButtonClicked = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.OpenLanguageChooser)
        delay(1000L)
    }

    /**
     * Passes the loaded section index so the switcher can start on it.
     */
    val sectionSwitchButtonClicked = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.OpenSectionSwitcher(sectionTimerIndex))
        delay(1000L)
    }

    /**
     * Answer to ConfirmSectionChange: moves to the next section with force set, landing on the
     * question stored in pendingSectionQuestionPos. When sections cannot be skipped, only the next
     * section ever reaches the confirmation branch, so moving by one matches the target.
     */
    val sectionChangePositiveUserResponseReceived = OneOffScope(viewModelScope) {
        QuizLogger.log("sectionChangePositiveUserResponseReceived")
        goToNextSection(force = true, questionPos = pendingSectionQuestionPos)
        delay(1000L)
    }

    /**
     * Returns early in solution mode, when already paused, or after submission, so pause and stop
     * do not both stop the timer.
     */
    val onScreenPaused = OneOffScope(viewModelScope) {
        if (isSolutionMode || isScreenPaused || isQuizSubmitted) {
            return@OneOffScope
        }
        countDownTimer?.cancel()
        val pauseTime = NetworkTime.now() + timerOffset + sectionTimeOffset
        val session = quizViewModel.quizSession
        if (session != null) {
            // Stops the session timer through quizUseCase when a session exists. The toast says
            // exited for a one-time session and paused otherwise.
            quizUseCase.stopSessionTimer(session)
            val message = if (session.isOneTimeSession) R.string.q_test_exited else R.string.q_test_paused
            eventChannel.send(QuizQuestionContainerEvent.ShowToast(UiText.FormattedText(message)))
        }
        isScreenPaused = true
        eventChannel.send(QuizQuestionContainerEvent.ExitQuiz)
        CoroutineScope(Dispatchers.Default).launch {
            QuizLogger.log("onScreenPaused completed")
        }
    }

    /**
     * Syncs session state after a question change only during an attempt whose policy is
     * EVERY_QUESTION; a missing session skips the sync.
     */
    val questionChanged = OneOffScope(viewModelScope) {
        val session = quizViewModel.quizSession ?: return@OneOffScope
        if (isSolutionMode || session.serverSyncPolicy != QuizStateServerSyncPolicy.EVERY_QUESTION) {
            return@OneOffScope
        }
        quizUseCase.syncSessionStates(session.sessionId, false)
    }

    /**
     * The same instance as onScreenPaused, so stop and pause share its guards and state.
     */
    val onScreenStopped: OneOffScope = onScreenPaused

    /**
     * Saves the current response before opening the question switcher; 0 stands for no current
     * question.
     */
    val questionControlButtonClicked = OneOffScope(viewModelScope) {
        questionActionFlow.emit(QuestionAction.SaveResponse())
        eventChannel.send(
            QuizQuestionContainerEvent.OpenQuestionSwitcher(isSolutionMode, currentQuestion?.id ?: 0L)
        )
        delay(1000L)
    }

    /**
     * A null question means a section tap: it jumps with position 0 and onlySection set, so within
     * the current section only the return event fires. A missing or non-Int section throws at the
     * cast.
     */
    val questionItemClicked = OneOffScope(viewModelScope) { params ->
        val section = params["section"] as Int
        val question = params["question"] as? Int
        handleUserQuestionSectionJump(section, question ?: 0, question == null)
        delay(1000L)
    }

    /**
     * Page swipes in the chooser: onlySection keeps the position when the page is the current
     * section, and no return event is sent. A page for another section still goes through the
     * section rules and is loaded at question 0.
     */
    val questionChooserPageChanged = OneOffScope(viewModelScope) { params ->
        val section = params["section"] as Int
        handleUserQuestionSectionJump(section, onlySection = true, returnToCurrentScreenNeeded = false)
        delay(1000L)
    }

    /**
     * Three cases. The last question of the last section submits (attempts only), the last
     * question of an earlier section moves to the next section, and anything else moves one
     * question forward. Example with 3 sections: at section 1 on its last question it calls
     * goToNextSection, and at section 2 on its last question it submits.
     */
    val nextButtonClicked = OneOffScope(viewModelScope) {
        if (!isLastQuestion() || isLastSection()) {
            if (isLastQuestion() && isLastSection()) {
                if (!isSolutionMode) {
                    QuizLogger.log("Submit Test button clicked on Question Container")
                    submitButtonClicked.trigger()
                }
            } else {
                QuizLogger.log("Next question button clicked")
                handleUserQuestionSectionJump(sectionTimerIndex, 1 + currentPosition.first)
            }
        } else {
            QuizLogger.log("Submit Section button clicked on Question Container")
            goToNextSection()
            delay(500L)
        }
        delay(500L)
    }

    /**
     * From the first question of a later section, goes to the last question of the previous
     * section. For example, a previous section of 5 questions lands on index 4, and a missing one
     * lands on 0. At the first question of the first section nothing moves.
     */
    val previousButtonClicked = OneOffScope(viewModelScope) {
        if (!isFirstQuestion()) {
            handleUserQuestionSectionJump(sectionTimerIndex, currentPosition.first - 1)
        } else if (isFirstQuestion() && !isFirstSection()) {
            val previousSection = sectionTimerIndex - 1
            val lastQuestionIndex =
                quizViewModel.questionsBySection.getOrNull(previousSection)?.second?.lastIndex ?: 0
            handleUserQuestionSectionJump(previousSection, lastQuestionIndex)
        }
        delay(500L)
    }

    val nextSectionClicked = OneOffScope(viewModelScope) {
        goToNextSection()
        delay(500L)
    }

    /**
     * Sent after the user accepts the time-up dialog; force skips the change confirmation.
     */
    val timerEndSectionSwitchPositiveResponse = OneOffScope(viewModelScope) {
        goToNextSection(force = true)
    }

    /**
     * Tracks with an empty language when none is chosen.
     */
    val reportButtonClicked = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.OpenReportDialog)
        trackEvent(
            QuizAnalyticsEvent.ReportClicked(
                isSolutionMode,
                quizViewModel.languageFlow.value ?: "",
                quizViewModel.analyticalData
            )
        )
        delay(1000L)
    }

    val testSummaryBtnClicked = OneOffScope(viewModelScope) {
        eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.TestSummary))
        trackEvent(
            QuizAnalyticsEvent.TestSummaryClicked(
                quizViewModel.quizSession?.sessionId ?: 0L,
                quizViewModel.analyticalData
            )
        )
        delay(1000L)
    }

    /**
     * Setting the same index again does nothing, except for 0. From 3, setting 3 to true is
     * ignored, while from 0, setting 0 republishes. A change goes through positionUpdated, which
     * saves the value inside a launched coroutine.
     */
    var currentPosition: Pair<Int, Boolean>
        get() = currentPositionFlow.value
        set(value) {
            // Index 0 is always re-published so the first page gets its button state
            if (value.first != currentPosition.first || value.first == 0) {
                positionUpdated(value)
            }
        }

    /**
     * Indexes the filtered list, so it is null when the list is loading or empty, or when the
     * index is past its end.
     */
    val currentQuestion: Question?
        get() = questionList.getOrNull(currentPosition.first)

    val questionList: List<Question>
        get() = (questionListState.value as? UiState.Success<List<Question>>)?.data ?: emptyList()

    /**
     * Solution mode always opens at section 0, question 0, with no timer. An attempt asks
     * quizUseCase for the resume section, question and remaining time, loads them, and starts the
     * countdown unless the quiz has no time limit.
     */
    private fun launchSectionWithItsAppropriateTime(): Job = viewModelScope.launch {
        if (isSolutionMode) {
            setSection(0, 0)
            return@launch
        }
        val quizData = quizViewModel.quizData ?: return@launch
        val launchInfo = quizUseCase.calculateTimeForQuizAndLastVisitedQuestion(quizData, quizViewModel.sessionId)
        sectionTimeLeft = launchInfo.totalRemainingTime
        setSection(launchInfo.sectionIndex, launchInfo.questionIndex)
        // Republished explicitly because the setter skips a non-zero index equal to the saved one,
        // e.g. resuming at question 3 after recreation, which would leave the button text unset.
        positionUpdated(currentPosition)
        val timeInfo = launchInfo.serverRemainingTime
        // For a session that forbids pausing, the remaining server time is shown for the resumed
        // section.
        if (quizViewModel.quizSession?.timerRunningPolicy == TimerRunningPolicy.PAUSE_NOT_ALLOWED && timeInfo != null) {
            eventChannel.send(
                QuizQuestionContainerEvent.ShowSectionTimeInfo(
                    timeInfo,
                    launchInfo.sectionIndex
                )
            )
        }
        if (quizMode !is QuizMode.NoTimeLimit) {
            // A null remaining time becomes 0, which makes startTimer finish at once.
            startTimer(sectionTimeLeft ?: 0L)
        }
    }

    /**
     * Skips the first, current value and logs each later change.
     */
    private fun observeReattemptChanges(): Job = viewModelScope.launch {
        var isFirstEmission = true
        quizViewModel.reattemptMode.collect { reattempt ->
            if (isFirstEmission) {
                isFirstEmission = false
            } else {
                QuizLogger.log("reattemptChanged", reattempt)
            }
        }
    }

    private fun observerNetworkChanges(): Job = viewModelScope.launch {
        NetworkConnectivityObserver.observe.distinctUntilChanged().collectLatest { status ->
            QuizLogger.log("networkStatus", status)
        }
    }

    /**
     * Saves the position, then picks the main button label from the unfiltered section list: none
     * in solution mode, submit test on the last question of the last section, submit section on
     * the last question of an earlier section, otherwise save and next. Example: with 8 questions,
     * index 7 in section 0 of 2 gives submit section.
     */
    private fun positionUpdated(value: Pair<Int, Boolean>): Job = viewModelScope.launch {
        savedStateHandle["_currentPositionFlow"] = value
        QuizLogger.log("Question Current Page: ", value.first)
        val isLastInSection = (questionListFlow.value.size - 1) == value.first
        when {
            isSolutionMode -> buttonTextFlow.emit(null)
            isLastSection() && isLastInSection -> buttonTextFlow.emit(
                UiText.FormattedText(R.string.q_submit_test)
            )
            isLastInSection -> buttonTextFlow.emit(
                UiText.FormattedText(R.string.q_submit_section)
            )
            else -> buttonTextFlow.emit(
                UiText.FormattedText(R.string.q_save_amp_next)
            )
        }
        launch {
            QuizLogger.log("positionUpdated", value.first)
        }
    }

    /**
     * Loads the section's questions and position; coroutineScope returns only after both child
     * jobs finish. In solution mode, moving to a different section clears reattempt state first. A
     * missing section yields an empty list.
     */
    private suspend fun setSection(sectionIndex: Int, questionIndex: Int) {
        coroutineScope {
            if (isSolutionMode && sectionTimerIndex != sectionIndex) {
                quizViewModel.clearReattemptState()
            }
            val sectionJob = launch {
                sectionTimerIndex = sectionIndex
                questionListFlow.value = quizViewModel.questionsBySection.getOrNull(sectionIndex)?.second ?: emptyList()
                // Goes through the currentPosition setter, so position 0 is always republished
                // along with the new list.
                currentPosition = questionIndex to false
            }
            val timeLeftJob = launch {
                // Quizzes without a time limit show no timer value.
                if (quizMode is QuizMode.NoTimeLimit) {
                    timerFlow.value = null
                }
            }
            sectionJob.join()
            timeLeftJob.join()
        }
    }

    /**
     * A non-positive duration finishes immediately without creating a timer. Otherwise any running
     * timer is replaced by one that writes the remaining time to timerFlow each second and calls
     * timerFinished at zero.
     */
    private suspend fun startTimer(millisInFuture: Long) {
        if (millisInFuture <= 0L) {
            viewModelScope.launch { timerFinished() }
            return
        }
        // The section end time is recorded only when the quiz is section-based, has more than one
        // section and is not FixedTimeLimit. For example, 3 sections with 600000 ms left store now
        // plus 600000 for the current index.
        val isSingleTimer = quizViewModel.quizData?.sections?.size == 1 ||
                quizMode is QuizMode.FixedTimeLimit
        val isSectionBased = quizMode is QuizMode.SectionBasedQuizType
        if (!isSingleTimer && isSectionBased) {
            quizViewModel.setSectionEndTime(
                sectionTimerIndex,
                NetworkTime.now() + millisInFuture
            )
        }
        countDownTimer?.cancel()
        val timer = object : CountDownTimer(millisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                timerFlow.value = millisUntilFinished
            }

            override fun onFinish() {
                timerFlow.value = 0L
                viewModelScope.launch { timerFinished() }
            }
        }
        timer.start()
        countDownTimer = timer
    }

    /**
     * Decides what time-up means: nothing without a time limit, submission for a fixed limit or
     * the last section, otherwise a section change.
     */
    private suspend fun timerFinished() {
        val mode = quizMode
        if (mode is QuizMode.NoTimeLimit) {
            return
        }
        if (mode is QuizMode.FixedTimeLimit) {
            submitQuiz.trigger()
            return
        }
        if (isLastSection()) {
            submitQuiz.trigger()
            return
        }
        // If pausing is allowed, the response is saved and the user is asked to continue manually,
        // which leads to timerEndSectionSwitchPositiveResponse.
        if (quizViewModel.quizSession?.timerRunningPolicy != TimerRunningPolicy.PAUSE_NOT_ALLOWED) {
            questionActionFlow.emit(QuestionAction.SaveResponse(true))
            eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.SectionTimeFinishedManualNext))
            return
        }
        // If pausing is forbidden, the dialog only informs the user while the next section loads
        // at once, forced and without a return event.
        eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.SectionTimeFinishedAutoNext))
        goToNextSection(force = true, returnToCurrentScreenNeeded = false)
    }

    /**
     * Always targets the section after the loaded one; at the last section it does nothing.
     */
    private suspend fun goToNextSection(
        force: Boolean = false,
        questionPos: Int = 0,
        returnToCurrentScreenNeeded: Boolean = true
    ) {
        if (isLastSection()) {
            return
        }
        QuizLogger.log(
            "goToNextSection force", force,
            "returnToCurrentScreenNeeded", returnToCurrentScreenNeeded
        )
        handleUserQuestionSectionJump(
            sectionTimerIndex + 1,
            questionPos,
            force = force,
            returnToCurrentScreenNeeded = returnToCurrentScreenNeeded
        )
    }

    /**
     * Applies the navigation rules in order, and each exit stops the jump. An existing question
     * error blocks it, and the loaded section (during an attempt) only moves the position. Without
     * canSkipSections, a backward jump or a jump over more than one section shows an info dialog,
     * and a one-section step asks for confirmation unless forced. Solution mode skips all section
     * checks and always reloads. Example: at section 1 with skipping off, target 0 shows
     * PreviousSectionInfo, target 3 shows JumpSectionsInfo, and target 2 asks to confirm.
     */
    private suspend fun handleUserQuestionSectionJump(
        section: Int,
        questionPos: Int = 0,
        onlySection: Boolean = false,
        force: Boolean = false,
        returnToCurrentScreenNeeded: Boolean = true
    ) {
        QuizLogger.log(
            "handleUserQuestionSectionJump section", section,
            "questionPos", questionPos,
            "onlySection", onlySection,
            "force", force,
            "returnToCurrentScreenNeeded", returnToCurrentScreenNeeded
        )
        val noQuestionsFoundError = errorFlow.value
        if (noQuestionsFoundError != null) {
            eventChannel.send(QuizQuestionContainerEvent.ShowError(noQuestionsFoundError))
            return
        }
        val quizData = quizViewModel.quizData ?: return
        if (section == sectionTimerIndex && !isSolutionMode) {
            if (returnToCurrentScreenNeeded) {
                eventChannel.send(QuizQuestionContainerEvent.ReturnToQuestionScreen)
            }
            // The flag marks a step to a neighbour: from index 4, target 5 or 3 gives true, while
            // target 7 gives false.
            if (!onlySection) {
                currentPosition = questionPos to (questionPos + 1 == currentPosition.first ||
                        questionPos - 1 == currentPosition.first)
            }
            return
        }
        if (section < sectionTimerIndex && !quizData.metadata.canSkipSections && !isSolutionMode) {
            eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.PreviousSectionInfo))
            return
        }
        if (section > sectionTimerIndex + 1 && !quizData.metadata.canSkipSections && !isSolutionMode) {
            eventChannel.send(QuizQuestionContainerEvent.ShowDialog(DialogType.JumpSectionsInfo))
            return
        }
        if (!quizData.metadata.canSkipSections && !force && !isSolutionMode) {
            quizData.sections.getOrNull(sectionTimerIndex)?.let {
                pendingSectionQuestionPos = questionPos
                // The dialog names the section being left and carries the chosen position, which
                // is also kept for the confirmation handler.
                eventChannel.send(QuizQuestionContainerEvent.ConfirmSectionChange(it.displayName, questionPos))
            }
            return
        }
        if (returnToCurrentScreenNeeded) {
            eventChannel.send(QuizQuestionContainerEvent.ReturnToQuestionScreen)
        }
        setSection(section, questionPos)
        // Section-based attempts restart the countdown with the new section's full time, read
        // after setSection has updated sectionTimerIndex.
        if (quizMode is QuizMode.SectionBasedQuizType && !isSolutionMode) {
            quizData.sections.getOrNull(sectionTimerIndex)?.let {
                startTimer(it.time)
            }
        }
    }

    /** The report e-mail's text for [questionId]: the name the report's screenshot callback calls. */
    internal fun buildReportEmailTextFor(selectedOptions: String, questionId: Long): UiText =
        buildReportEmailBody(selectedOptions, questionId)

    /** The test (mapping) id the report e-mail's subject names. */
    internal fun getQuizDetailId(): Long = testId

    private fun buildReportEmailBody(selectedOptions: String, questionId: Long): UiText {
        // Without selected options, the option line is empty text.
        val optionsText = when (selectedOptions.isNotEmpty()) {
            true -> UiText.FormattedText(R.string.q_options_quiz_email, selectedOptions)
            false -> UiText.PlainText("")
        }
        return UiText.FormattedText(
            R.string.q_report_email_body,
            testId, packageId, quizViewModel.quizDetails?.title ?: "", questionId, optionsText
        )
    }

    private fun isFirstQuestion(): Boolean {
        return currentPosition.first == 0
    }

    private fun isFirstSection(): Boolean {
        return sectionTimerIndex == 0
    }

    /**
     * Uses the filtered list; an empty list gives -1, so no position is ever the last question.
     */
    private fun isLastQuestion(): Boolean {
        return (questionList.size - 1) == currentPosition.first
    }

    /**
     * Counts sections from the grouped questions, e.g. 3 groups make index 2 the last.
     */
    private fun isLastSection(): Boolean {
        return (quizViewModel.questionsBySection.size - 1) == sectionTimerIndex
    }

    /**
     * Null clears the stored error and sends nothing. A non-null error is stored, where it blocks
     * navigation and user submits, and is shown.
     */
    fun questionContainError(errorText: UiText?): Job = viewModelScope.launch {
        errorFlow.emit(errorText)
        if (errorText != null) {
            eventChannel.send(QuizQuestionContainerEvent.ShowError(errorText))
        }
    }

    /**
     * Null clears the stored info but leaves submit as it was; otherwise submit is enabled only
     * for an unreported question.
     */
    fun questionReportInfo(questionReportInfo: QuestionReportInfo?): Job = viewModelScope.launch {
        currentQuestionReportInfo = questionReportInfo
        questionReportInfo?.let { info ->
            submitEnabledFlow.update { !info.isReported }
        }
    }

    /**
     * Next is enabled only for an answered question; a null state disables it.
     */
    fun questionStateUpdated(questionState: QuestionState?): Job = viewModelScope.launch {
        nextEnabledFlow.update { questionState?.isAnswered == true }
    }

    /**
     * The question page supplies the question id to the lambda, which builds the e-mail body and
     * pairs it with the description.
     */
    fun reportReceived(selectedOptions: String, description: String): Job = viewModelScope.launch {
        questionActionFlow.emit(
            QuestionAction.SubmitReport { questionId: Long ->
                Pair(buildReportEmailBody(selectedOptions, questionId), description)
            }
        )
    }
}
