/*
 * Runs one quiz screen from start-up to its first navigation. On construction it registers or
 * loads the quiz, starts the session in parallel, and turns download progress into uiMessageFlow.
 * When the download completes it awaits the session, loads quiz data, settles the language and
 * section ids, and sends one navigation event chosen by the quiz status. Screens observe the
 * StateFlows for language, font size, filters, section selection, loading and quiz details, and
 * write back through the setters. The concurrent maps hold per-question state that the question
 * screens share through this single instance.
 */
package com.cynerix.quiz.ui.activity.viewmodel

import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.domain.model.result.QuestionEvaluationState
import com.cynerix.quiz.domain.usecase.QuizDataUseCase
import com.cynerix.quiz.domain.usecase.QuizUseCase
import com.cynerix.quiz.domain.usecase.VideoSolutionUseCase
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionInfoState
import com.cynerix.quiz.ui.models.FontSize
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.popup.FilterPopup.FilterItem
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.NumberFormatter
import com.cynerix.quiz.ui.models.DownloadState2
import com.cynerix.quiz.ui.models.NavigationEvent
import com.cynerix.quiz.ui.models.SectionListItem
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.domain.model.QuizMetadata
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.EvaluatedResult

/**
 * Start-up inputs come from the saved-state keys quiz_id, analytical_data, extra_data,
 * session_details and quiz_init. Dependencies are field-injected in init rather than passed to the
 * constructor.
 */
class QuizViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Stays null until the post-download step has loaded quiz data and checked that it has master
     * sections.
     */
    var quizData: QuizData? = null
        private set
    var quizSession: QuizSession? = null
        private set
    private var languageJob: Job? = null
    var reportTracker: EvaluatedResult? = null
    var quizDetails: QuizDetails? = null
        private set

    var sessionId: Long = 0
        private set

    var filterCount = 0

    @Inject
    lateinit var quizUseCase: QuizUseCase

    @Inject
    lateinit var videoSolutionUseCase: dagger.Lazy<VideoSolutionUseCase>

    @Inject
    lateinit var reportQuestionUseCase: dagger.Lazy<QuizDataUseCase>

    /**
     * Null at first when the screen was opened with quiz_init instead of quiz_id. registerQuiz
     * then replaces it with the id from the returned details.
     */
    var quizId: Long? = savedStateHandle["quiz_id"]
        private set
    /**
     * Falls back to a default AnalyticalData when the saved state has none.
     */
    val analyticalData: AnalyticalData = savedStateHandle["analytical_data"] ?: AnalyticalData()
    val extraData: Bundle? = savedStateHandle["extra_data"]

    val sessionInitDetails: QuizSessionInitDetails? = savedStateHandle["session_details"]

    /**
     * Created by bootQuiz only when session_details is present, so the session starts while the
     * download runs. If it stays null, the post-download step reports a session start error.
     */
    private var sessionDeferred: Deferred<QuizSession>? = null

    /**
     * With the default rendezvous capacity and DROP_OLDEST, the channel keeps at most one
     * undelivered event and send never suspends. A newer event replaces one that no collector has
     * taken yet.
     */
    private val eventChannel = Channel<NavigationEvent>(onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    private val languageState = MutableStateFlow<String?>(null)
    val languageFlow = languageState.asStateFlow()

    private val uiMessageState = MutableStateFlow<DownloadState2>(DownloadState2.Loading())
    val uiMessageFlow = uiMessageState.asStateFlow()

    private val fontSizeState = MutableStateFlow(FontSize.NORMAL)
    val fontSizeFlow = fontSizeState.asStateFlow()

    /**
     * Holds position, id and a session id. The third slot is written only by setSessionId, the
     * first two by setSectionSelection.
     */
    private val sectionSelectionState = MutableStateFlow(Triple(0, 0L, 0L))
    val sectionSelectionFlow = sectionSelectionState.asStateFlow()

    private val filterState = MutableStateFlow<Set<FilterItem>>(emptySet())
    val filterFlow = filterState.asStateFlow()

    /**
     * Kept apart from filterState. Only setSelectedFilter adds to it, and nothing shown removes
     * entries.
     */
    val selectedFilters = mutableSetOf<FilterItem>()

    /** The question palette's choices, for the question container to act on (buffered: the palette closes as it sends). */
    private val questionChooserResultChannel = Channel<QuestionChooserResult>(Channel.BUFFERED)
    val questionChooserResults: Flow<QuestionChooserResult> = questionChooserResultChannel.receiveAsFlow()

    /**
     * trySend does not suspend. If the buffer is full, the failure result is ignored and the
     * choice is dropped.
     */
    fun onQuestionChooserResult(result: QuestionChooserResult) {
        questionChooserResultChannel.trySend(result)
    }

    var languagePairs: List<Pair<String, String>> = emptyList()
        private set


    /**
     * Lazy start means quizUseCase is first touched on the first await, after init has injected
     * it. The quizId at that moment is used, or 0 if it is still null. The Deferred keeps the map,
     * so later awaits reuse it.
     */
    val questionDifficultyMap: Deferred<Map<Long, QuestionTimeStats>> =
        viewModelScope.async(start = CoroutineStart.LAZY) {
            quizUseCase.getQuestionDifficultyMap(quizId ?: 0L)
        }

    val viewSolutionButtonStates =
        ConcurrentHashMap<Long, BaseQuestionViewModel.ViewSolutionButtonState>()

    val solutionResponseMap =
        ConcurrentHashMap<Long, Unit>()

    val pendingResponseMap =
        ConcurrentHashMap<Long, Unit>()

    val questionEvaluationStates =
        ConcurrentHashMap<Long, QuestionEvaluationState>()

    /** Time spent and tries made on each question (by mapping id) while the question container is open. */
    val questionTimings = ConcurrentHashMap<Long, Long>()
    val questionAttempts = ConcurrentHashMap<Long, Int>()

    /** Answers given to questions re-attempted in solution mode, by mapping id. */
    val reattemptResponses = ConcurrentHashMap<Long, Unit>()
    private val reattemptState = MutableStateFlow(false)
    val reattemptMode = reattemptState.asStateFlow()
    private val sectionEndTimes = ConcurrentHashMap<Int, Long>()
    var timeSpent = 0L
        private set

    fun setReattemptMode(isOn: Boolean) {
        reattemptState.value = isOn
    }

    /**
     * Empties solutionResponseMap only; reattemptResponses and the re-attempt mode flag are left
     * as they are.
     */
    fun clearReattemptState() {
        solutionResponseMap.clear()
    }

    /** The question screens read the saved answers again rather than re-attempt answers. */
    fun restoreResponses() {
        reattemptResponses.clear()
    }

    fun setSectionEndTime(sectionIndex: Int, endTime: Long) {
        sectionEndTimes[sectionIndex] = endTime
    }

    fun setTimeSpent(time: Long) {
        timeSpent = time
    }

    private val quizDetailsState = MutableStateFlow<QuizDetails?>(null)
    val quizDetailsFlow = quizDetailsState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loadingFlow = loadingState.asStateFlow()

    /**
     * Must run before bootJob below, because property initialisers and init blocks run in
     * declaration order and bootQuiz needs quizUseCase.
     */
    init {
        Adda247Quiz.addaQuizComponent
            .inject(this)
    }

    /**
     * Starting the boot is a side effect of constructing the view model. The job is exposed so
     * callers can wait on or check it.
     */
    val bootJob = bootQuiz()

    /**
     * by lazy caches its first result. If this is read before quizData is set, the empty list is
     * kept for good.
     */
    val parentSectionUIList: List<SectionListItem> by lazy {
        quizData?.let {
            val sectionList = mutableListOf<SectionListItem>()
            var itemId = 0
            var groupIndex = 0

            // Item ids grow without repeats across groups. For a first section with two papers:
            // Divider 1, Header 2, Child 3, Child 4, then the next group starts at Divider 5,
            // Header 6.
            for ((sectionId, value) in it.sectionGroups) {
                sectionList.add(SectionListItem.Divider(itemId + 1))

                val (papers, paperRange) = value

                // Without a parent display name, the title is the q_section string and the 1-based
                // group number joined by a space.
                val sectionTitle: UiText = papers.firstOrNull()?.sectionParentDisplayName?.let { displayName ->
                    UiText.PlainText(displayName)
                } ?: UiText.JoinedText(
                    " ", UiText.FormattedText(StringRes.q_section),
                    UiText.PlainText(NumberFormatter.format(groupIndex + 1))
                )

                itemId += 2
                sectionList.add(SectionListItem.Header(itemId, sectionTitle, sectionId))

                // A section with a single paper shows the section title instead of a paper number
                val singlePaper = paperRange.first == paperRange.last
                var paperNumber = 1

                for (paper in paperRange) {
                    itemId++
                    val paperTitle = if (singlePaper) {
                        sectionTitle
                    } else {
                        // Papers in a multi-paper section are numbered from 1 within that section,
                        // not by the range values.
                        UiText.FormattedText(StringRes.q_paper_number, NumberFormatter.format(paperNumber++))
                    }

                    sectionList.add(
                        SectionListItem.Child(
                            itemId,
                            paperTitle,
                            UiText.FormattedText(StringRes.q_choose_language),
                            null,
                            sectionId,
                            paper
                        )
                    )
                }
                groupIndex++
            }
            return@lazy sectionList
        } ?: emptyList()
    }

    val questionsBySection: List<Pair<QuizData.Section, List<Question>>>
        get() = quizData?.sectionBasedQuestions ?: emptyList()

    /**
     * dagger.Lazy creates the use case on the first get and returns it afterwards. Solutions are
     * loaded for the current quizId and quizData on every call.
     */
    suspend fun getVideoSolution(): VideoSolutionUseCase {
        return videoSolutionUseCase.get().apply {
            loadVideoSolutions(quizId, quizData)
        }
    }


    private suspend fun initiatePostDownloadProcess() {
        // Suspends until the session started in bootQuiz is ready. This yields null when no
        // session was started.
        val session = sessionDeferred?.await()

        if (session == null) {
            ErrorLogger.log("Quiz Session is null")
            uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_session_start_error)))
            return
        }

        quizSession = session

        var status = quizSession!!.status

        // Only quizzes whose timer cannot pause need a connection and the server end time.
        if (session.timerRunningPolicy == TimerRunningPolicy.PAUSE_NOT_ALLOWED) {
            if (!NetworkConnectivityObserver.checkConnection()) {
                uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_internet_connection_required)))
                return
            }

            val serverTime = quizUseCase.getSessionEndTime(session.sessionId)

            // A running session whose end time has (almost) passed counts as completed
            if (status == QuizStatus.IN_PROGRESS) {
                serverTime?.let {
                    // An end time of 0 is ignored. Otherwise the session counts as ended within
                    // 2000 ms of network time. With current time 100000 and end 101500, 101500 <=
                    // 102000, so the status becomes COMPLETED.
                    if (it != 0L && it <= NetworkTime.currentTime() + 2000L) {
                        status = QuizStatus.COMPLETED
                    }
                }
            }
        }

        sessionId = session.sessionId

        // quizId is non-null here because registerQuiz set it before the download started.
        val quizData = quizUseCase.getQuizData(quizId!!).first()

        val quizDataResult = quizData?.let { data ->
            processLanguages(data)

            if (data.masterSections.isEmpty()) {
                ErrorLogger.log("Master Sections are empty")
                uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_quiz_init_error)))
                return
            }

            data.also {
                // A quiz that has not started has no stored section choice to restore, so
                // selectedSectionIds keeps its value from the data.
                if (status == QuizStatus.NOT_STARTED) return@also
                if (it.isSectioned) {
                    quizUseCase.getSelectedSectionIds(sessionId).first()?.let {
                        data.selectedSectionIds = it
                        data.sectionBasedQuestions.size
                    }
                }
            }
        }

        if (quizDataResult == null) {
            ErrorLogger.log("Quiz Data is null")
            uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_quiz_init_error)))
            return
        }
        // The data is published only after every check has passed, just before navigation is
        // chosen.
        this.quizData = quizDataResult

        dispatchStatus(status)
    }

    /**
     * Every other status leaves the screen where it is, showing the current uiMessageFlow state.
     */
    private suspend fun dispatchStatus(status: QuizStatus) {
        when (status) {
            QuizStatus.NOT_STARTED, QuizStatus.IN_PROGRESS -> {
                if (quizDetails?.isOmrTest == true) {
                    eventChannel.send(NavigationEvent.ToOmrProcessing)
                } else {
                    eventChannel.send(NavigationEvent.ToInstructions)
                }
            }

            QuizStatus.COMPLETED -> eventChannel.send(NavigationEvent.ToResultOverview)
            else -> { /* No navigation for other statuses */
            }
        }
    }

    private suspend fun processLanguages(details: QuizData) {

        // Pairs each language code with its display name. The code itself is used when no language
        // entry is found.
        languagePairs = details.metadata.availableLanguage.map {
            val language = quizUseCase.getLanguage(it)?.displayName ?: it
            Pair(it, language)
        }

        val session = quizSession ?: return

        // A language already stored for the session wins over every default.
        val language = quizUseCase.getSessionLanguage(session)

        if (language != null && language.isNotEmpty()) {
            languageState.emit(language)
            return
        }

        val languages = details.metadata.availableLanguage

        // If the global language is not offered, fall back to ENGLISH, then to the first language of the list
        if (!languages.contains(Adda247Quiz.quizGlobalConfig.languageConfig.preferredLanguage.invoke())) {
            // check if ENGLISH is present in languages list
            if (details.metadata.availableLanguage.contains("ENGLISH")) {
                quizUseCase.setSessionLanguage(session, "ENGLISH")
                languageState.emit("ENGLISH")
                return
            }

            details.metadata.availableLanguage.firstOrNull()?.let {
                quizUseCase.setSessionLanguage(session, it)
                languageState.emit(it)
                return
            }
            ErrorLogger.log("No language found")
            uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_quiz_init_error)))
        } else {
            quizUseCase.setSessionLanguage(
                session,
                Adda247Quiz.quizGlobalConfig.languageConfig.preferredLanguage.invoke()
            )
            languageState.emit(Adda247Quiz.quizGlobalConfig.languageConfig.preferredLanguage.invoke())
        }
    }

    private suspend fun registerQuiz(): Boolean {
        val currentQuizId = quizId
        // Without a quiz id the quiz is registered from quiz_init. With an id, its stored details
        // are loaded instead.
        val quizDetails = if (currentQuizId == null) {
            val initDetails: QuizInitDetails? = savedStateHandle["quiz_init"]

            if (initDetails != null) {
                quizUseCase.registerQuiz(initDetails)
            } else {
                uiMessageState.emit(DownloadState2.Failed(UiText.FormattedText(StringRes.q_quiz_init_error)))
                ErrorLogger.log("Quiz Init Details is null")
                return false
            }
        } else {
            quizUseCase.getQuizDetails(currentQuizId)
        }

        if (quizDetails != null) {
            // Takes the id from the details, which fills it in for quizzes registered from
            // quiz_init.
            this.quizId = quizDetails.quizId
            quizDetailsState.emit(quizDetails)
        } else {
            return false
        }

        this.quizDetails = quizDetails

        return true
    }

    private fun bootQuiz() = viewModelScope.launch {

        // Stops the boot when registration fails. uiMessageFlow is set to failed only in the
        // missing quiz_init case.
        if (!registerQuiz()) return@launch

        sessionInitDetails?.let { details ->
            this@QuizViewModel.sessionDeferred = viewModelScope.async {
                // Runs concurrently with the download below. The post-download step awaits it.
                quizUseCase.startSession(details, quizId!!).first()
            }
        }

        // quizDetails is non-null because registerQuiz returned true. Each download state is
        // mapped to a message for the loading screen.
        quizUseCase.downloadQuiz(quizDetails!!).collect { state ->
            when (state) {
                is QuizMetadata.Progress -> {
                    uiMessageState.emit(
                        DownloadState2.Progress(
                            state.progress,
                            UiText.FormattedText(StringRes.q_downloading)
                        )
                    )
                }

                QuizMetadata.Started -> {
                    uiMessageState.emit(DownloadState2.Loading())
                }

                is QuizMetadata.Failed -> {
                    uiMessageState.emit(DownloadState2.Failed(TimeFormatter.toUiText(state.error)))
                }

                is QuizMetadata.Completed -> {
                    uiMessageState.emit(
                        DownloadState2.Loading(
                            UiText.FormattedText(
                                StringRes.q_almost_there
                            )
                        )
                    )

                    // Called inside collect, so the collector waits for it to finish before it
                    // takes the next state.
                    initiatePostDownloadProcess()
                }

                else -> {
                    /* No operation for other states */
                }
            }
        }
    }

    val sessionDetails: QuizSession? get() = quizSession

    val quizMetaData: QuizData.Metadata? get() = quizData?.metadata

    fun quizTitle(language: String?): String = quizDetails?.title.orEmpty()

    fun setLoading(isLoading: Boolean) {
        loadingState.update { isLoading }
    }

    fun languageSelected(languageSelected: String, isFromInstruction: Boolean) {
        // A new choice is ignored while the previous one is still being applied.
        if (languageJob?.isActive == true) return
        languageJob = viewModelScope.launch {
            languageState.emit(languageSelected)
            if (quizSession == null) {
                return@launch
            }
            // The choice is always published, but it is stored on the session only when made from
            // the instructions screen and a session exists.
            if (isFromInstruction) {
                quizUseCase.setSessionLanguage(quizSession!!, languageSelected)
            }
        }
    }


    fun setFilter(filters: Set<FilterItem>) = viewModelScope.launch {

        // Filter rules. If All was on and is now off, everything is cleared. If both sets hold All
        // but their sizes differ, an item was unticked, so All is dropped and the rest kept: a
        // full five-item set minus Correct becomes Unattempted, NotEvaluated, Incorrect. If All is
        // newly on, or the sizes match, the full set is chosen. Otherwise the given set is used.
        filterState.update { currentFilters ->

            when {
                currentFilters.contains(FilterItem.All) && !filters.contains(FilterItem.All) -> {
                    currentFilters.toMutableSet().apply { clear() }
                }

                filters.contains(FilterItem.All) && currentFilters.contains(FilterItem.All) && (filters.size != currentFilters.size) -> {
                    filters.toMutableSet().apply { remove(FilterItem.All) }
                }

                filters.contains(FilterItem.All) -> {
                    setOf(
                        FilterItem.All,
                        FilterItem.Unattempted,
                        FilterItem.NotEvaluated,
                        FilterItem.Correct,
                        FilterItem.Incorrect
                    )
                }

                else -> filters
            }
        }
    }

    /**
     * Passing through the empty set first makes the second call take the All-newly-on branch and
     * select every filter. This relies on the two launches being applied in call order.
     */
    fun resetFilters() {
        setFilter(emptySet())
        setFilter(setOf(FilterItem.All))
    }

    fun setSelectedFilter(filterSelected: FilterItem) = viewModelScope.launch {
        filterCount++
        selectedFilters.add(filterSelected)
    }

    fun clearFilters() = viewModelScope.launch {
        filterState.update {
            emptySet()
        }
    }

    fun sectionSelection(childId: Int, childIndex: Int) = viewModelScope.launch {
        // Falls back to the quiz's top-level section ids when the session has none stored.
        val selectedSectionIds = quizUseCase.getSelectedSectionIds(sessionId).first() ?: quizData?.topLevelSectionIds
        selectedSectionIds?.let { selectedSections ->
            // Put the chosen section at childIndex and clear it from any other position
            val newSelectedMap = selectedSections.mapIndexed { index, it ->
                if (it != null && it == childId && index != childIndex) {
                    return@mapIndexed null
                }

                return@mapIndexed if (childIndex == index) childId
                else it
            }

            quizUseCase.updateSelectedSectionIds(
                sessionId, newSelectedMap
            )
        }
    }

    /**
     * Changes only the triple's third slot; the sessionId property is untouched.
     */
    fun setSessionId(id: Long) = sectionSelectionState.update {
        it.copy(third = id)
    }

    fun setSectionSelection(position: Int, id: Long) = sectionSelectionState.update {
        it.copy(first = position, second = id)
    }

    fun fontSelected(fontSize: FontSize) = viewModelScope.launch {
        fontSizeState.update {
            fontSize
        }
    }

    /**
     * A question with no recorded evaluation is treated as Unattempted before being converted
     * inside the ResultState scope.
     */
    fun getQuestionInfoState(mappingId: Long): QuestionInfoState {
        return with(QuestionInfoState.ResultState) {
            questionEvaluationStates.getOrDefault(
                mappingId,
                QuestionEvaluationState.Unattempted
            ).fromEvaluationState()
        }
    }

}
