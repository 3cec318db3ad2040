/*
 * Builds, for each quiz section, the list of questions that have a video solution, then narrows it
 * to the chosen section and the active filters for the screen to show. Language, font size and the
 * video use case feed one combined list, which is built on a background dispatcher. The section
 * index and the question position are kept in the SavedStateHandle, so they outlast process
 * recreation, and every change to them rebuilds the filtered list. Showing that list also updates
 * the quiz session id and the section title. User actions run through OneOffScope blocks that
 * update this state or send a VideoSolutionEvent down one channel, and each block ends with a
 * delay.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import com.cynerix.quiz.core.models.AnalyticsEvents
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.domain.model.QuestionTimeStats
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.result.QuestionEvaluationState
import com.cynerix.quiz.domain.usecase.VideoSolutionUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.SpeedIndicatorType
import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.utils.OneOffScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.cynerix.quiz.domain.model.QuestionState

class VideoSolutionContainerViewModel(
    private val quizViewModel: QuizViewModel,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * A Channel with no capacity argument is rendezvous, so each send suspends until a collector
     * of eventFlow takes the event, and each event reaches one collector only.
     */
    private val eventChannel = Channel<VideoSolutionEvent>()
    private val eventFlow: Flow<VideoSolutionEvent> = eventChannel.receiveAsFlow()
    /**
     * Index into the list of sections that have at least one video question, not into all quiz
     * sections. It defaults to 0 and is only written by persistSection.
     */
    private val currentSectionFlow: StateFlow<Int> = savedStateHandle.getStateFlow("_currentSectionFlow", 0)

    /**
     * Set to the filtered list's size each time a non-empty section is rebuilt, and left unchanged
     * when the list comes out empty.
     */
    private var sectionQuestionCount = 0
    /**
     * Incremented on every video play and reported with the back-button analytics event.
     */
    private var playCount = 0

    /**
     * Started only on first await, inside the list builder, so the average data is fetched once
     * and reused on every language or font-size change. A missing quiz falls back to quiz id 0.
     */
    private val averageDataDeferred: Deferred<Map<Long, QuestionTimeStats>> = viewModelScope.async(start = CoroutineStart.LAZY) {
        quizViewModel.quizUseCase.getQuestionDifficultyMap(quizViewModel.quizDetails?.quizId ?: 0L)
    }

    /**
     * Lazy like the average data, so question states are read once per view model and reused on
     * every rebuild. A missing session falls back to session id 0.
     */
    private val userDataDeferred: Deferred<Map<Long, QuestionState>> = viewModelScope.async(start = CoroutineStart.LAZY) {
        quizViewModel.quizUseCase.getQuestionStates(quizViewModel.quizSession?.sessionId ?: 0L)
    }

    private val sectionKeyState = MutableStateFlow("")
    private val sectionKeyFlow: StateFlow<String> = sectionKeyState.asStateFlow()
    private val questionIndexState = MutableStateFlow(0)
    private val questionIndexFlow: StateFlow<Int> = questionIndexState.asStateFlow()
    /**
     * Read once at construction, so a later language change does not update this value.
     */
    private val language = quizViewModel.languageFlow.value ?: ""
    private val quizTitle = quizViewModel.quizDetails?.title ?: ""

    /**
     * Reset to 0 after the first back-button tracking, so VideoBack is sent at most once.
     */
    private var startTimeMillis: Long

    init {
        // Filters are reset on every construction, so filterFlow starts from whatever resetFilters
        // leaves.
        quizViewModel.resetFilters()
        startTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * The first element is the question index within the current section's filtered list. The pair
     * defaults to (0, false).
     */
    private val currentPositionFlow = savedStateHandle.getStateFlow("_currentPositionFlow", Pair(0, false))

    /**
     * The flow is cold, so getVideoSolution runs again on each new collection of the combined
     * list.
     */
    private val videoSolutionUseCaseFlow: Flow<VideoSolutionUseCase> = flow { emit(quizViewModel.getVideoSolution()) }

    private val mainVideoSolutionListFlow: Flow<List<Pair<QuizData.Section, List<VideoSolutionUIItem>>>> = combine(
        quizViewModel.languageFlow,
        quizViewModel.fontSizeFlow,
        videoSolutionUseCaseFlow
    ) { lang, fontSize, videoSolutionUseCase ->
        if (lang == null) return@combine emptyList()

        // Awaiting here starts the lazy deferreds on the first build, and later builds get the
        // same cached maps.
        val questionsMap = averageDataDeferred.await()
        val userMap = userDataDeferred.await()
        val result = ArrayList<Pair<QuizData.Section, List<VideoSolutionUIItem>>>()

        quizViewModel.questionsBySection.forEach { (section, questions) ->
            val items = ArrayList<VideoSolutionUIItem>()
            for (question in questions) {
                // The mapping id for the current language decides both the evaluation state and
                // the video URL. A missing key yields no URL, so the question is skipped.
                val mappingId = question.keyIds[lang]
                val evaluationState = mappingId?.let { quizViewModel.questionEvaluationStates[it] }
                val videoUrl = mappingId?.let { videoSolutionUseCase.getVideoUrl(it) }

                // Only questions that have a video solution are listed
                if (!videoUrl.isNullOrEmpty()) {
                    val questionTimeStats = questionsMap[question.id]
                    val questionState = userMap[question.id]
                    val userTime = questionState?.timeSpent ?: 0L
                    val avgTime = questionTimeStats?.averageTime ?: 0L

                    // Missing stats or state count as 0. For example, user 40 against average 55
                    // gives FAST. With no data at all, 0 equals 0 and gives ON_TIME.
                    val speedIndicatorType = when {
                        userTime < avgTime -> SpeedIndicatorType.FAST.value
                        userTime > avgTime -> SpeedIndicatorType.SLOW.value
                        else -> SpeedIndicatorType.ON_TIME.value
                    }

                    // Marks are Floats, so 4 marks becomes "+4.0". A zero or negative mark gives
                    // no string.
                    val posMarksStr = if (question.positiveMarks > 0) "+${question.positiveMarks}" else null
                    val negMarksStr = if (question.negativeMarks > 0) "-${question.negativeMarks}" else null

                    // The pair is (positive text, negative text). Only the side matching the
                    // outcome is filled, and unanswered or unknown questions show neither.
                    val marksState = when (evaluationState) {
                        QuestionEvaluationState.Correct -> posMarksStr to null
                        QuestionEvaluationState.Incorrect -> null to negMarksStr
                        QuestionEvaluationState.Unattempted, QuestionEvaluationState.NotEvaluated, null -> null to null
                    }

                    // A question with no content in this language shows empty text instead of
                    // being dropped.
                    val displayContent = question.questionContent?.get(lang)?.let {
                        DisplayContent(fontSize, it)
                    } ?: DisplayContent(fontSize, QuestionContent.Text(""))

                    items.add(
                        VideoSolutionUIItem(
                            mappingId = question.id,
                            quesSeqNum = question.questionNumber,
                            questionContent = displayContent,
                            posMarks = question.positiveMarks,
                            negMarks = question.negativeMarks,
                            accuracy = questionTimeStats?.accuracy?.toInt() ?: 0,
                            isAttempted = questionState?.isAttempted() ?: false,
                            speedIndicatorType = speedIndicatorType,
                            userTime = userTime,
                            avgTime = avgTime,
                            videoSolUrl = videoUrl,
                            marksState = marksState
                        )
                    )
                }
            }
            // Sections without any video question are left out, which shifts the section indices
            // the rest of the screen uses.
            if (items.isNotEmpty()) {
                result.add(section to items)
            }
        }
        result
    }.flowOn(Dispatchers.Default)

    /**
     * Lazily starts on the first subscriber and then keeps running. The null initial value means
     * "not built yet", which is different from an empty list.
     */
    private val currentSectionQuestionState: StateFlow<List<VideoSolutionUIItem>?> = combine(
        mainVideoSolutionListFlow,
        currentSectionFlow,
        quizViewModel.filterFlow
    ) { sections, sectionIndex, filters ->
        if (sections.size <= sectionIndex || sections[sectionIndex].second.size <= getCurrentPosition().first) {
            emptyList()
        } else {
            // An item stays only if its question info state is among the states that the active
            // filters map to.
            val filteredList = sections[sectionIndex].second.filter { item ->
                FilterPopup.FilterItem.toQuestionInfoStates(filters)
                    .contains(quizViewModel.getQuestionInfoState(item.mappingId))
            }
            // The session id follows the question at the saved position in the filtered list.
            // Nothing changes if that index is past the filtered end.
            filteredList.getOrNull(getCurrentPosition().first)?.let {
                quizViewModel.setSessionId(it.mappingId)
            }
            sectionKeyState.emit(sections[sectionIndex].first.displayName)
            setSectionQuestionCount(filteredList.size)
            filteredList
        }
    }.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * When a loaded list is empty, this emits string resources for the active filters other than
     * All, so the screen can name what filtered everything out. The debounce drops values replaced
     * within 100 ms.
     */
    private val filterEmptyStateFlow: StateFlow<List<Int>?> = combine(
        currentSectionQuestionState,
        quizViewModel.filterFlow
    ) { items, filters ->
        if (items != null && items.isEmpty()) {
            filters.toMutableSet().apply { remove(FilterPopup.FilterItem.All) }.map { it.stringRes() }
        } else {
            null
        }
    }
        .flowOn(Dispatchers.Default)
        .debounce(100L)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Sends BackClicked before tracking, so the event can suspend here until the screen collects
     * it.
     */
    private val backButtonScope = OneOffScope(viewModelScope) {
        eventChannel.send(VideoSolutionEvent.BackClicked)
        if (startTimeMillis > 0) {
            val deltaTime = SystemClock.elapsedRealtime() - startTimeMillis
            AnalyticsTracker.track(
                AnalyticsEvents.VideoBack(
                    quizViewModel.quizSession?.mappingId ?: 0L,
                    playCount,
                    deltaTime,
                    quizViewModel.analyticalData
                )
            )
            startTimeMillis = 0L
        }
        delay(1000L)
    }

    private val sectionSwitchScope = OneOffScope(viewModelScope) {
        eventChannel.send(VideoSolutionEvent.SectionSwitch(getCurrentSection()))
        delay(1000L)
    }

    private val languageChangeScope = OneOffScope(viewModelScope) {
        eventChannel.send(VideoSolutionEvent.LanguageChange)
        delay(1000L)
    }

    private val questionControlScope = OneOffScope(viewModelScope) {
        eventChannel.send(VideoSolutionEvent.QuestionControl)
        delay(1000L)
    }

    /**
     * The cast throws if "videoUrl" is missing or not a String. The play is counted before the
     * event is sent.
     */
    private val videoPlayScope = OneOffScope(viewModelScope) { params ->
        val videoUrl = params["videoUrl"] as String
        playCount++
        eventChannel.send(VideoSolutionEvent.VideoPlay(videoUrl))
        delay(1000L)
    }

    private val sectionChangeScope = OneOffScope(viewModelScope) { params ->
        setSection(params["section"] as Int)
        delay(1000L)
    }

    /**
     * Advances only while the position is not the last index of the filtered list. The index flow
     * and the saved position are both moved. When the list is not built yet, isLastSection is
     * false, so it still advances.
     */
    private val nextButtonScope = OneOffScope(viewModelScope) {
        if (!isLastSection()) {
            val nextIndex = questionIndexFlow.value + 1
            questionIndexState.emit(nextIndex)
            setPosition(Pair(nextIndex, false))
            delay(500L)
        }
    }

    /**
     * Stops at index 0, because isFirstSection only checks for position 0.
     */
    private val previousButtonScope = OneOffScope(viewModelScope) {
        if (!isFirstSection()) {
            val prevIndex = questionIndexFlow.value - 1
            questionIndexState.emit(prevIndex)
            setPosition(Pair(prevIndex, false))
            delay(500L)
        }
    }

    /**
     * "section" must be an Int, or the cast throws, while a missing "question" falls back to 0.
     * The position is saved before the section changes, so the rebuild for the new section already
     * uses the new index.
     */
    private val questionItemScope = OneOffScope(viewModelScope) { params ->
        val section = params["section"] as Int
        val question = (params["question"] as? Int) ?: 0
        questionIndexState.emit(question)
        setPosition(Pair(question, false))
        if (section != getCurrentSection()) {
            setSection(section)
        }
        delay(500L)
    }

    private fun isFirstSection(): Boolean = getCurrentPosition().first == 0

    /**
     * Returns false while the filtered list is still null.
     */
    private fun isLastSection(): Boolean {
        val items = currentSectionQuestionState.value
        return items != null && items.lastIndex == getCurrentPosition().first
    }

    private fun currentQuestion() = currentSectionQuestionState.value?.getOrNull(getCurrentPosition().first)

    fun getNextButtonScope() = nextButtonScope

    fun getQuestionIndexFlow() = questionIndexFlow

    fun getPreviousButtonScope() = previousButtonScope

    fun getQuestionControlScope() = questionControlScope

    fun getQuestionItemScope() = questionItemScope

    fun getQuizTitle() = quizTitle

    fun getSectionChangeScope() = sectionChangeScope

    fun getSectionKeyFlow() = sectionKeyFlow

    fun getSectionSwitchScope() = sectionSwitchScope

    fun getVideoPlayScope() = videoPlayScope

    fun getEventFlow() = eventFlow

    fun savePosition(position: Pair<Int, Boolean>) {
        savedStateHandle["_currentPositionFlow"] = position
        currentQuestion()?.let {
            quizViewModel.setSessionId(it.mappingId)
        }
    }

    /**
     * The same index is not saved again, except 0. Picking the first question therefore always
     * re-saves it and refreshes the session id.
     */
    fun setPosition(position: Pair<Int, Boolean>) {
        if (position.first != getCurrentPosition().first || position.first == 0) {
            savePosition(position)
        }
    }

    fun setSection(section: Int) {
        // As with positions, the same section is skipped except 0, which is always persisted.
        if (section != getCurrentSection() || section == 0) {
            persistSection(section)
        }
    }

    fun setSectionQuestionCount(count: Int) {
        sectionQuestionCount = count
    }

    fun getBackButtonScope() = backButtonScope

    fun getCurrentPosition(): Pair<Int, Boolean> = currentPositionFlow.value

    fun getCurrentSection(): Int = currentSectionFlow.value

    fun getFilteredQuestionsFlow() = currentSectionQuestionState

    fun getSectionQuestionCount() = sectionQuestionCount

    fun getFilterEmptyStateFlow() = filterEmptyStateFlow

    fun getLanguageChangeScope() = languageChangeScope

    /**
     * Writing the key updates currentSectionFlow, which rebuilds the filtered list for the new
     * section.
     */
    private fun persistSection(section: Int): Job = viewModelScope.launch {
        savedStateHandle["_currentSectionFlow"] = section
    }

    companion object

    /**
     * One row of the list. mappingId holds the question id, and accuracy is the average accuracy
     * truncated to an Int, or 0 without stats.
     */
    data class VideoSolutionUIItem(
        val mappingId: Long,
        val quesSeqNum: Int,
        val questionContent: DisplayContent,
        val posMarks: Float,
        val negMarks: Float,
        val accuracy: Int,
        val isAttempted: Boolean,
        val speedIndicatorType: Int,
        val userTime: Long,
        val avgTime: Long,
        val videoSolUrl: String,
        val marksState: Pair<String?, String?>
    )
}
