/*
 * Drives the pre-quiz instruction screen: it turns the parent QuizViewModel's quiz data into
 * display content and test details, decides the proceed button's label and clickability, runs an
 * auto-start countdown, and sends one-off UI events through an unbuffered channel. On
 * construction, init loads the content and, on the main screen, the proceed button state. With an
 * AutoStartPolicy.At session that has not started, the button stays unclickable until the
 * countdown ends, and then timerFinished triggers proceedButtonScope internally. Every start
 * attempt passes startAllowed before quizUseCase.startQuiz and navigation. Back handling and
 * goBack share a five-minute buffer window after the auto-start time, during which leaving needs
 * confirmation and publishes the test.
 */
package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import com.cynerix.quiz.core.models.AnalyticsEvents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.checkNulls
import com.cynerix.quiz.ui.utils.launchIntervalTimer
import com.cynerix.quiz.ui.utils.launchTimer
import com.cynerix.quiz.ui.utils.toDisplayContent
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
import com.cynerix.app.R.plurals as PluralRes
import com.cynerix.app.R.string as StringRes

/**
 * Holds no copy of the quiz data; quizData, quizMetaData and sessionDetails are read from
 * quizViewModel each time they are needed, and savedStateHandle is read only once, for the
 * is_main_screen flag.
 */
class InstructionViewModel(
    private val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {


    /**
     * Content map combined with language and font size for the UI.
     */
    private val sectionMap = MutableStateFlow<Map<String, QuestionContent>?>(null)

    /**
     * Stays empty until init emits the quiz's contentMap into sectionMap, because sectionMap
     * starts as null.
     */
    val sectionUiState: StateFlow<DisplayContent?> = sectionMap.toDisplayContent(
        quizViewModel.languageFlow,
        quizViewModel.fontSizeFlow,
        viewModelScope
    )
    /**
     * Internal state for proceed button
     * UI will observe this
     */
    private val proceedItemState = MutableStateFlow<UiState<ProceedUiItem>?>(null)

    /**
     * Flag combined into the proceed button state
     */
    private val isProceeding = MutableStateFlow(false)

    /**
     * The combine lambda drops the isProceeding value, so the exposed value always equals the
     * latest proceedItemState; Eagerly sharing keeps .value current for the synchronous reads in
     * proceedButtonScope.
     */
    val proceedButtonState: StateFlow<UiState<ProceedUiItem>?> =
        combine(
            proceedItemState,
            isProceeding
        ) { resultState, _ ->
            return@combine resultState
        }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                proceedItemState.value
            )

    /**
     * Flow exposing the test title
     * for the selected language
     */
    val testTitle: Flow<String> = quizViewModel.languageFlow.map { language ->
        quizViewModel.quizTitle(language)
    }

    /**
     * Shows the language popup, then waits 500 ms.
     */
    val languageButtonScope = OneOffScope(viewModelScope) {
        // The channel is created without a buffer, so this send suspends until the UI collects the
        // event, and only then does the 500 ms delay start.
        eventChannel.send(ViewEvent.ShowLanguagePopup)
        delay(500)
    }

    /**
     * Local countdown value exposed to UI
     */
    private val countdownState = MutableStateFlow<Long?>(null)
    /**
     * Holds the remaining milliseconds reported by the auto-start timer; it stays null when no
     * countdown runs or the start time has already passed.
     */
    val countdownMillis: StateFlow<Long?> = countdownState.asStateFlow()

    /**
     * Internal network state
     * UI observes instead of network directly
     */
    private val connectionStateFlow = MutableStateFlow<ConnectionState?>(null)
    /**
     * Null until timerFinished finds no network; it only becomes Connected after that, when a
     * later poll succeeds.
     */
    val connectionState: StateFlow<ConnectionState?> = connectionStateFlow.asStateFlow()

    /**
     * One-time UI events channel
     * (dialogs / toasts / navigation)
     */
    private val eventChannel = Channel<ViewEvent>()
    /**
     * receiveAsFlow hands each event to a single collector, so every event is consumed once even
     * if several collectors are active.
     */
    val events: Flow<ViewEvent> = eventChannel.receiveAsFlow()

    /**
     * Screen entry mode, true unless stated otherwise
     */
    private val isMainScreen =
        savedStateHandle.get<Boolean>("is_main_screen") ?: true

    /**
     * Stays null when quizData is missing, since only the init block fills it.
     */
    private val _testDetails = MutableStateFlow<TestDetailsUi?>(null)
    val testDetails: StateFlow<TestDetailsUi?> = _testDetails.asStateFlow()

    /**
     * Time window during which:
     * - Back press requires confirmation
     * - Test publish should be triggered on back
     */
    private val bufferWindow by lazy {
        // Evaluated lazily on first access, so sessionDetails is read then and the window is fixed
        // for the rest of the ViewModel's life.
        val quizSession = quizViewModel.sessionDetails
        if (quizSession?.autoStartPolicy is AutoStartPolicy.At) {
            // An explicit cast is used because a smart cast does not hold for a property read
            // through another object.
            val autoStartTime = (quizSession.autoStartPolicy as AutoStartPolicy.At).startTimeInMills
            // Inclusive five-minute range; with a start time T of 1,000,000 ms the window is
            // 1,000,000..1,300,000.
            autoStartTime..(autoStartTime + 5 * 60 * 1000)
        } else
            null
    }

    init {
        checkNulls(
            quizViewModel.quizData,
            quizViewModel.quizMetaData,
            quizViewModel.sessionDetails,
            false
        ) {
            // The rest of init still runs after this block, because nothing here returns early.
            eventChannel.send(ViewEvent.GoBack)
        }

        quizViewModel.quizData?.let { quizData ->
            viewModelScope.launch {
                sectionMap.emit(quizData.contentMap)
                _testDetails.update {
                    // Integer division truncates, so 2,699,999 ms gives 44 minutes, not 45.
                    val totalMinutes = quizData.testDetails.totalTimeMillis / 60000L
                    TestDetailsUi(
                        totalQuestions = quizData.testDetails.totalQuestions,
                        totalMarks = quizData.testDetails.totalMarks.toInt(),
                        totalTime = UiText.PluralText(PluralRes.q_min, totalMinutes.toInt())
                    )
                }
            }
        }

        // When not on the main screen, no proceed state is loaded, so proceedButtonState stays
        // null and every proceed trigger returns without acting.
        if (isMainScreen) {
            quizViewModel.sessionDetails?.let { loadProceedButton(it) }
            if (quizViewModel.quizData?.isSectioned == true) {
                // Sectioned quizzes mirror the section-selection stream into isProceeding; other
                // quizzes set it to true once.
                observerSectionSelection()
            } else {
                viewModelScope.launch {
                    isProceeding.update { true }
                }
            }
        }
    }

    /**
     * Handles back press click
     * Shows confirmation dialog or navigates back
     */
    val backButtonScope = OneOffScope(viewModelScope) {
        // With window 1,000,000..1,300,000, a press at 1,120,000 shows the exit dialog, while a
        // press at 1,400,000 or before 1,000,000 goes back at once without publishing. The elvis
        // branch runs only when no window exists.
        bufferWindow?.let { window ->
            val currentTime = NetworkTime.currentTimeMillis()
            if (currentTime in window) {
                eventChannel.send(ViewEvent.ShowExitDialog)
            } else {
                goBack(forcePublish = false)
            }
        } ?: goBack(forcePublish = false)

    }

    /**
     * Navigates back once the user confirmed leaving.
     */
    val backUserSuccessScope = OneOffScope(viewModelScope) {
        // Runs after the exit dialog is confirmed; goBack still publishes when the current time is
        // inside the buffer window.
        goBack(forcePublish = false)
    }

    /**
     * Handles proceed button click:
     * - Validates section selection
     * - Marks quiz as started
     * - Navigates to the question screen
     */
    val proceedButtonScope = OneOffScope(viewModelScope) { map: Map<String, Any?> ->

        val quizSession = quizViewModel.sessionDetails ?: return@OneOffScope
        // boolean value declares if the call came from a user action or was triggered internally
        val isFromUser = map["isFromUser"] as? Boolean ?: true

        // Read once here and relied on below; null or Loading counts as not Success.
        val dataState = proceedButtonState.value

        // Resuming an IN_PROGRESS session skips startAllowed and startQuiz and only needs a
        // clickable Success button.
        if (quizSession.status == QuizStatus.IN_PROGRESS) {
            // User pressed resume
            if (dataState is UiState.Success && dataState.data.clickable) {
                AnalyticsTracker.track(AnalyticsEvents.TestProceedEvent(quizViewModel.analyticalData))
                eventChannel.send(ViewEvent.NavigateToQuestionScreen)
            }
            return@OneOffScope
        }

        if (dataState !is UiState.Success) {
            // button is loading or in an error state
            return@OneOffScope
        }

        // Reached while the auto-start countdown is still pending. Only user presses get feedback:
        // a missing section selection is reported first, otherwise the wait message appears when
        // at least 1,000 ms remain, so 800 ms left or a null countdown shows nothing.
        if (!dataState.data.clickable) {
            // button is not clickable yet

            if (isFromUser) {
                if (quizViewModel.quizData?.isSectioned == true) {
                    val quizData = quizViewModel.quizData
                    if (quizData != null && !quizData.isSectionCompleted) {
                        // user is trying to proceed without section selection
                        eventChannel.send(
                            ViewEvent.ShowMessage(
                                UiText.FormattedText(StringRes.q_select_section_first)
                            )
                        )
                        return@OneOffScope
                    }
                }

                val currentTime =
                    countdownState.value ?: 0

                if (currentTime >= 1000) {
                    eventChannel.send(
                        ViewEvent.ShowMessage(
                            UiText.FormattedText(StringRes.q_please_wait_test_yet_to_start)
                        )
                    )
                }
            }

            return@OneOffScope
        }

        // Any status other than NOT_STARTED reaches here as No and gets the generic refusal
        // message before leaving the screen.
        val allowedToStart = startAllowed()
        if (!allowedToStart.allowed) {
            val message = when (allowedToStart) {
                StartAllowed.AutoStartBufferTimeOver -> StringRes.q_instruction_time_over_message_auto_start
                StartAllowed.TestAttemptTimeOver -> StringRes.q_instruction_time_over_message_self
                else -> StringRes.q_instruction_start_not_allowed
            }
            eventChannel.send(
                ViewEvent.ShowMessage(
                    UiText.FormattedText(message), showForLongerTime = true
                )
            )
            goBack(forcePublish = false)
            return@OneOffScope
        }

        // The prior state is saved so that the button returns to it after the start attempt,
        // whether it succeeded or failed, instead of being left in Loading.
        val currentProceedState = proceedButtonState.value
        proceedItemState.update { UiState.Loading() }
        // test is not started
        // test is not finished yet
        // we can start quiz
        val isSectioned = quizViewModel.quizData?.isSectioned == true
        val result = quizViewModel.quizUseCase.startQuiz(
            quizViewModel.sessionId,
            isSectioned
        )
        if (result) {
            // A user-started session under an At policy is tracked as scheduled; the automatic
            // path tracks AutoStartTriggeredEvent in timerFinished instead.
            if (isFromUser && quizSession.autoStartPolicy is AutoStartPolicy.At) {
                AnalyticsTracker.track(
                    AnalyticsEvents.AutoStartScheduledEvent(
                        quizViewModel.analyticalData
                    )
                )
            }
            // A null language is tracked as an empty string.
            AnalyticsTracker.track(
                AnalyticsEvents.TestInstructionViewEvent(
                    quizViewModel.languageFlow.value ?: "",
                    quizViewModel.analyticalData
                )
            )
            eventChannel.send(ViewEvent.NavigateToQuestionScreen)
        } else {
            // The screen draws no Error state for the button, so the failure goes out as a message.
            eventChannel.send(
                ViewEvent.ShowMessage(UiText.FormattedText(StringRes.q_unknown_error))
            )
        }

        proceedItemState.update { currentProceedState }

    }

    /**
     * Removes a not yet started session when the screen is destroyed
     */
    fun screenDestroying() {
        // A separate IO scope is used, so this work is not cancelled together with viewModelScope.
        // The session is reloaded from the use case so that one started in the meantime is not
        // discarded.
        CoroutineScope(Dispatchers.IO).launch {
            val session = quizViewModel.quizUseCase.getSession(quizViewModel.sessionId)
            if (session?.status == QuizStatus.NOT_STARTED) {
                quizViewModel.quizUseCase.discardSession(quizViewModel.sessionId)
            }
        }
    }

    private fun observerSectionSelection(): Job =
        viewModelScope.launch {
            // Collects for as long as viewModelScope is active and copies each selection value
            // into isProceeding.
            quizViewModel.quizUseCase.observeSectionSelection(quizViewModel.sessionId).collect { sectionSelected ->
                isProceeding.update { sectionSelected }
            }
        }

    /**
     * Called when the auto start countdown finishes.
     * Starts the test when possible, otherwise keeps waiting
     * within the buffer time.
     */
    private suspend fun timerFinished(
        testStartTime: Long
    ) {
        // A var, because the interval callback below updates it while polling.
        var isConnected = NetworkConnectivityObserver.isConnected()

        if (isConnected) {
            // Auto start proceeds only when isSectionCompleted is true; false or missing quizData
            // leads to the optional-section message.
            if (quizViewModel.quizData?.isSectionCompleted == true) {
                // Made clickable before the trigger so that proceedButtonScope passes its
                // clickable check and moves on to startAllowed.
                setProceedClickable()
                proceedButtonScope.trigger(mapOf("isFromUser" to false))
                AnalyticsTracker.track(
                    AnalyticsEvents.AutoStartTriggeredEvent(quizViewModel.analyticalData)
                )
                return
            }

            eventChannel.send(ViewEvent.ShowOptionalSectionNotSelectedMessage)
        } else {
            // update ui to blink
            connectionStateFlow.emit(ConnectionState.NotConnected)
        }
        // Runs with 300,000 ms and 2,000 ms, matching the five-minute buffer. Each tick polls
        // connectivity only while offline, and reconnecting only updates connectionState without
        // retrying the start.
        launchIntervalTimer(
            5 * 60 * 1000L,
            2 * 1000L,
            { _ ->
                if (!isConnected) {
                    isConnected = NetworkConnectivityObserver.isConnected()
                    if (isConnected) {
                        connectionStateFlow.emit(ConnectionState.Connected)
                    }
                }
            },
            {
                goBackOnTimerFinished()
            }
        )
    }

    /**
     * Navigates back and optionally publishes test
     * @param forcePublish forces publish action
     */
    internal suspend fun goBack(forcePublish: Boolean = false) {
        // Publishes when called inside the buffer window or when forced, then always sends GoBack;
        // with window 1,000,000..1,300,000, a call at 1,060,000 publishes.
        val window = bufferWindow
        if (window?.contains(NetworkTime.currentTimeMillis()) == true || forcePublish) {
            quizViewModel.quizUseCase.publishTest(quizViewModel.sessionId)
        }
        eventChannel.send(ViewEvent.GoBack)
    }

    /**
     * Builds proceed button UI text based on session status
     */
    private fun instructionLabel(status: QuizStatus): UiText.FormattedText {
        // Every status except NOT_STARTED, including finished ones, is labelled as resume.
        return when (status) {

            QuizStatus.NOT_STARTED ->
                UiText.FormattedText(StringRes.q_start_test)

            else ->
                UiText.FormattedText(StringRes.q_resume_test)
        }
    }

    /**
     * Determines whether test can be started based on:
     * - Quiz state
     * - Auto start policy
     * - Auto submission policy
     */
    private fun startAllowed(): StartAllowed {

        // A missing session or any status other than NOT_STARTED yields No.
        val sessionDetails = quizViewModel.sessionDetails ?: return StartAllowed.No

        return when (sessionDetails.status) {
            QuizStatus.NOT_STARTED -> {
                val currentTime = NetworkTime.currentTimeMillis()
                when (val autoStartPolicy = sessionDetails.autoStartPolicy) {
                    is AutoStartPolicy.At -> {
                        val autoStartTime = autoStartPolicy.startTimeInMills
                        // With start T = 1,000,000, now = 1,299,999 gives Yes and 1,300,000 gives
                        // AutoStartBufferTimeOver; times before T also give Yes.
                        if (currentTime < autoStartTime + 5 * 60 * 1000) {
                            StartAllowed.Yes
                        } else {
                            StartAllowed.AutoStartBufferTimeOver
                        }
                    }

                    else -> {
                        when (val autoSubmitPolicy = sessionDetails.autoSubmitPolicy) {
                            is AutoSubmitPolicy.At -> {
                                val autoSubmissionTime =
                                    autoSubmitPolicy.submitTimeInMills
                                // Self-started tests are refused in the last 10 seconds: with
                                // submit time 500,000, now = 489,999 gives Yes and 490,000 gives
                                // TestAttemptTimeOver. Without an At submit policy, starting is
                                // always allowed.
                                if (currentTime < autoSubmissionTime - 10 * 1000) {
                                    StartAllowed.Yes
                                } else {
                                    StartAllowed.TestAttemptTimeOver
                                }
                            }

                            else -> StartAllowed.Yes
                        }
                    }
                }
            }

            else -> StartAllowed.No
        }

    }

    /**
     * Starts millisecond countdown timer
     */
    private fun launchAutoStartTimer(timeInMillis: Long, startTime: Long) {
        // A start time already reached when the screen opens skips the countdown, so
        // countdownState stays null and timerFinished runs at once.
        if (timeInMillis <= 0) {
            viewModelScope.launch {
                timerFinished(startTime)
            }
            return
        }
        launchTimer(timeInMillis,
            onTick = { millis ->
                countdownState.emit(millis)
            },
            timeFinished = {
                timerFinished(startTime)
            }
        )
    }

    /**
     * Loads proceed button state once
     */
    private fun loadProceedButton(sessionDetails: QuizSession): Job =
        viewModelScope.launch {
            val autoStartPolicy = sessionDetails.autoStartPolicy
            if (
                sessionDetails.status == QuizStatus.NOT_STARTED && autoStartPolicy is AutoStartPolicy.At
            ) {
                proceedItemState.value = UiState.Success(
                    ProceedUiItem(
                        text = instructionLabel(sessionDetails.status),
                        clickable = false
                    )
                )
                // The remaining time is the start time minus network time; a start at 1,090,000
                // with now at 1,000,000 counts down 90,000 ms.
                launchAutoStartTimer(
                    autoStartPolicy.startTimeInMills - NetworkTime.currentTimeMillis(),
                    autoStartPolicy.startTimeInMills
                )
            } else {
                // Sessions without auto start, and IN_PROGRESS sessions, get a button that is
                // clickable at once.
                proceedItemState.value = UiState.Success(
                    ProceedUiItem(
                        text = instructionLabel(sessionDetails.status),
                        clickable = true
                    )
                )
            }
        }

    /**
     * Updates the clickable flag of a loaded proceed button
     */
    private fun setProceedClickable(clickable: Boolean = true) {
        // Only a loaded Success state changes; null or Loading is left as it is.
        proceedItemState.update { state ->
            if (state is UiState.Success) {
                UiState.Success(state.data.copy(clickable = clickable))
            } else {
                state
            }
        }
    }

    companion object

    /**
     * Sealed UI event model.
     * Represents ALL one-time actions
     * that UI should react to.
     * Events are consumed once.
     */
    sealed interface ViewEvent {

        data object NavigateToQuestionScreen : ViewEvent

        /**
         * Sent only when back is pressed inside the buffer window.
         */
        data object ShowExitDialog : ViewEvent

        /**
         * Sent when the auto-start countdown ends while sections are still incomplete.
         */
        data object ShowOptionalSectionNotSelectedMessage : ViewEvent

        data object ShowLanguagePopup : ViewEvent

        /**
         * showForLongerTime is set true only for the start-refusal messages.
         */
        data class ShowMessage(val message: UiText, val showForLongerTime: Boolean = false) : ViewEvent

        data object GoBack : ViewEvent
    }

    /**
     * Network connectivity state exposed to UI
     */
    sealed interface ConnectionState {
        /**
         * Emitted only after an earlier NotConnected, when polling sees the network again.
         */
        data object Connected : ConnectionState
        data object NotConnected : ConnectionState
    }

    /**
     * UI model for proceed button
     * Keeps label + clickable decision together
     */
    data class ProceedUiItem(
        val text: UiText,
        val clickable: Boolean
    )

    /**
     * Allowed start responses
     */
    enum class StartAllowed(val allowed: Boolean) {
        /**
         * Only Yes carries true; the three refusals differ only in the message proceedButtonScope
         * picks.
         */
        Yes(true),
        AutoStartBufferTimeOver(false),
        TestAttemptTimeOver(false),
        No(false)
    }

    /**
     * totalTime holds the plural form of the whole minutes computed in init.
     */
    data class TestDetailsUi(
        val totalQuestions: Int,
        val totalMarks: Int,
        val totalTime: UiText
    )

}
