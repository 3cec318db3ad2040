/*
 * Drives the quiz result screen from the shared QuizViewModel. On creation it submits the quiz
 * and, in separate coroutines, loads the feedback status, the like/comment topic data,
 * video-solution availability and a linked-exam pop-up. Results go into MutableStateFlows that the
 * screen observes. One-shot navigation and messages go through a single Channel, exposed as
 * eventFlow. Button handlers are OneOffScope instances built on viewModelScope. _rankState is the
 * hub: submission writes it, lcsState combines it with topic data, and the chart, share and
 * refresh handlers read the Evaluation it holds on Success.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import com.cynerix.quiz.core.models.AnalyticsEvents as AnalyticsEvent
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.usecase.QuizSubmitUseCase
import com.cynerix.quiz.domain.usecase.RankDistributionUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.fragment.result.DistributionItem
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultScreen
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.ui.utils.checkNulls
import com.cynerix.quiz.domain.model.AnswerStats
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.utils.OneOffScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.quiz.domain.repository.LcsRepository
import javax.inject.Inject
import com.cynerix.app.R
import com.cynerix.quiz.domain.model.EvaluatedResult as QuizResult
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.LcsUiState
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.RankPredictorState
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultEvent

/**
 * Takes the QuizViewModel as a constructor argument and reads its quiz data, details, session,
 * analytics data and use cases throughout. lcsRepository is filled by field injection in the first
 * init block.
 */
class ResultViewModel(
    private val quizViewModel: QuizViewModel
) : ViewModel() {


    /********************* QUIZ RELATED FIELDS *********************/
    private var primePopUpId: String? = null

    /**
     * Network-clock time of the last submission result that carried rankInfo, or 0 before any such
     * result. rankRefreshScope adds RANK_REFRESH_INTERVAL to it to decide whether a refresh is too
     * soon.
     */
    private var lastRankFetchTime: Long = 0L

    /**
     * elapsedRealtime when the current bar tab was selected. It is 0 while "Your Score" is the
     * active tab. barContentClicked subtracts it to report how long the tab being left was in
     * focus.
     */
    private var topicStartTime: Long = 0L

    private var isAutoSubmitting: Boolean = false

    /**
     * Set by startTimer, which cancels the previous timer before replacing it, so at most one
     * countdown runs.
     */
    private var countDownTimer: CountDownTimer? = null

    private var explanationVisible = false

    private val resultScreen: ResultScreen = ResultScreen.Overview

    /**
     * A Channel built with no capacity argument is a rendezvous channel: send suspends until the
     * eventFlow collector takes the event. receiveAsFlow gives each event to only one collector.
     */
    private val eventChannel = Channel<ResultEvent>()
    val eventFlow = eventChannel.receiveAsFlow()


    /********************* LCS RELATED FIELDS *********************/
    // API call for getting lcs data
    @Inject
    lateinit var lcsRepository: LcsRepository

    /************** RANK RELATED FIELDS **************/

    // Rank distribution
    lateinit var rankDistributionUseCase: RankDistributionUseCase


    // Value for state of result screen
    private val _feedbackFlag = MutableStateFlow<Boolean>(false)
    /**
     * True means feedback is still wanted. fetchFeedback and feedbackPostedScope set it to the
     * negation of "already posted", and FixedMock sessions force it to false.
     */
    val feedbackFlag = _feedbackFlag.asStateFlow()

    // StateFlow for LCS data
    private val _lcsState = MutableStateFlow<TopicData?>(null)

    /**
     * Starts as Loading. submitQuiz replaces it with Success or Error for each emitted result, and
     * rankRefreshScope resets it to Loading before resubmitting.
     */
    private val _rankState = MutableStateFlow<UiState<QuizResult>>(UiState.Loading())
    val rankState = _rankState.asStateFlow()

    private val _cutoff = MutableStateFlow<String?>(null)
    val cutoff = _cutoff.asStateFlow()

    // Topic data combined with the current result state
    val lcsState: StateFlow<LcsUiState?> = combine(_lcsState, _rankState) { topicData, resultState ->
        LcsUiState(topicData, resultState)
    }.stateIn(scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = null)

    /**
     * submitQuiz sets it to the negation of isCutoffClearRequired, so it is true when no cutoff
     * applies. solutionScope opens solutions only while it is true.
     */
    private val _cutoffCleared = MutableStateFlow(false)
    val cutoffCleared = _cutoffCleared.asStateFlow()

    /**
     * Null until an Evaluation arrives; fetchRankPredictorData then wraps each Evaluation in a
     * RankPredictorState.
     */
    private val _rankPredictor = MutableStateFlow<RankPredictorState?>(null)
    val rankPredictor = _rankPredictor.asStateFlow()


    /** Distribution chart */
    private val _distribution = MutableStateFlow<List<DistributionItem>>(emptyList())
    /**
     * Within this class, only questionDistributionClicked writes it, rebuilding the current items
     * with the new selection.
     */
    val distribution = _distribution.asStateFlow()


    /** Distribution chart current selection */
    private val _barState = MutableStateFlow<Pair<List<DistributionItem>, QuizResult.Evaluation>?>(null)
    /**
     * barContentClicked does nothing while this is null and otherwise republishes it with the new
     * selection.
     */
    val barState = _barState.asStateFlow()

    /**
     * fetchVideoSolutions sets it to true once any question in any section has a video URL;
     * nothing sets it back to false.
     */
    private val _videoSolutionAvailable = MutableStateFlow(false)
    val videoSolutionAvailable = _videoSolutionAvailable.asStateFlow()


    /** Question distribution chart current selection */
    private val _questionDistribution = MutableStateFlow<AnswerStats?>(null)
    /**
     * Holds the answer stats for the selected question-chart item: the overall userScore for
     * "Overall", or the userScore of the section with that name.
     */
    val questionDistribution = _questionDistribution.asStateFlow()

    /**
     * Both ids fall back to 1 when quizDetails is null. They are read once, at construction, so
     * later changes in quizViewModel are not seen.
     */
    val quizId: Long = quizViewModel.quizDetails?.quizId ?: 1

    // The test's mapping id: the feedback and linked-exam calls take it.
    val quizDuration: Long = quizViewModel.quizDetails?.mappingId ?: 1

    /**
     * Title of the selected bar tab. barContentClicked compares it with "Accuracy", "Correct",
     * "Incorrect" and "Time Spent" to pick the analytics event for the tab being left.
     */
    private var sessionTitle: String = "Your Score"


    /************** METHODS **************/

    init {
        // Passes quiz data, details and session to checkNulls together with a block that sends
        // Close. The block calls the suspending Channel.send, so checkNulls must run it from a
        // coroutine.
        checkNulls(
            quizViewModel.quizData,
            quizViewModel.quizDetails,
            quizViewModel.quizSession,
            false
        ) {
            eventChannel.send(ResultEvent.Close)
        }
        // Fills lcsRepository. Kotlin runs property initializers and init blocks in declaration
        // order, so this happens before the later init block launches fetchLCS.
        Adda247Quiz.addaQuizComponent.inject(this)
    }

    /**
     * Null when quizData is null. Every use goes through ?., so submission, auto-submit and rank
     * refresh then do nothing.
     */
    private val submitUseCase = quizViewModel.quizData?.let {
        QuizSubmitUseCase(
            quizViewModel.quizId,
            it,
            quizViewModel.sessionId,
            viewModelScope
        )
    }

    /**
     * Taken at creation; backButtonScope reports elapsedRealtime minus this value as the time
     * spent on screen.
     */
    private var screenStartTime: Long = SystemClock.elapsedRealtime()

    /**
     * Empty when no user name is configured; shareQuizScope uses it as the name in the share
     * event.
     */
    private val userName: String = Adda247Quiz.instance.getQuizGlobalConfig().userDetails.userName() ?: ""

    // Key for the video solution ids of a question
    private val language: String = quizViewModel.languageFlow.value ?: ""

    /**
     * Placed after submitUseCase, screenStartTime and userName so those fields are initialised
     * before these calls. Each call launches its own coroutine and returns without waiting.
     */
    init {
        submitQuiz()
        fetchFeedback()
        fetchLCS()
        fetchVideoSolutions()
        checkForTestPrimePopUpOnScreen()
    }

    /**
     * Sets the cutoff flag first, then runs the use case's scope and collects resultFlow while it
     * emits. Each Result maps to Success or, on failure, to Error with text from
     * TimeFormatter.toUiText. For an Evaluation it also records the rank fetch time when rankInfo
     * is present and publishes the rank-predictor state. Other result types only update
     * _rankState.
     */
    private fun submitQuiz(): Job {
        return viewModelScope.launch {

            getQuizDetailsFromModel()?.let { quizDetails ->
                _cutoffCleared.emit(quizDetails.isCutoffClearRequired.not())
            }
            // The scope is invoked before collecting so that submission is already under way.
            // collect keeps this coroutine suspended for as long as resultFlow keeps emitting.
            submitUseCase?.scope?.invoke()
            submitUseCase?.resultFlow?.collect { result ->
                val resultState: UiState<QuizResult> = result.fold({ UiState.Success(it) }, { UiState.Error(TimeFormatter.toUiText(it), it) })
                _rankState.emit(resultState)
                // This result shadows the Result above. It holds the payload only for Success and
                // is null for Error.
                val result = (resultState as? UiState.Success<*>)?.data
                if (result is QuizResult.Evaluation) {
                    if (result.rankInfo != null) {
                        // Uses network time, the same clock rankRefreshScope reads when it checks
                        // the throttle.
                        lastRankFetchTime = NetworkTime.currentTimeMillis()
                    }
                    fetchRankPredictorData(result)
                }
            }

        }
    }

    private suspend fun getQuizDetailsFromModel(): QuizDetails? {
        // The use case looks details up by quiz id; -1 when there are no quiz details.
        return quizViewModel.quizUseCase.getQuizDetails(quizViewModel.quizDetails?.quizId ?: -1L)
    }

    /**
     * FixedMock sessions never show feedback. For any other session it asks whether feedback was
     * posted for the package and for quizDuration, which holds the mapping id, and stores the
     * negation. On failure the flag keeps its false default.
     */
    private fun fetchFeedback(): Job {
        return viewModelScope.launch {
            val session = quizViewModel.quizSession
            if (session?.serverType is ServerType.FixedMock) {
                _feedbackFlag.emit(false)
            } else {
                val result = quizViewModel.quizUseCase.isFeedBackPosted(
                    packageId = quizViewModel.quizDetails?.packageId ?: 0L,
                    mappingId = quizDuration
                )
                if (result.isSuccess) {
                    _feedbackFlag.emit(result.getOrDefault(false).not())
                }
            }
        }
    }

    /**
     * Polls every 200 ms until quizData is ready or null, then checks each section's questions
     * against the video solutions. A single question with a URL sets the flag to true. map is used
     * only for its side effect; the list it builds is discarded.
     */
    private fun fetchVideoSolutions(): Job {
        return viewModelScope.launch {
            // Wait until the quiz data has finished loading
            while (true) {
                val data = quizViewModel.quizData
                if (data == null || data.isReady) {
                    break
                }
                delay(200)
            }
            val sectionQuestion = quizViewModel.questionsBySection
            val videoSolutions = quizViewModel.getVideoSolution()
            sectionQuestion.map { mq ->
                val hasVideoSolution = mq.second.any { question ->
                    videoSolutions.getVideoUrl(question.id) != null
                }
                if (hasVideoSolution) {
                    _videoSolutionAvailable.emit(true)
                }
            }
        }

    }

    /**
     * Needs both quiz details and an lcsTopicId and returns quietly when either is null. A
     * successful fetch replaces _lcsState; a failure leaves it unchanged and only prints the stack
     * trace.
     */
    private fun fetchLCS(): Job {
        return viewModelScope.launch {

            val quizData = quizViewModel.quizDetails ?: return@launch
            val userId: String = quizData.lcsTopicId ?: return@launch

            // Relies on the injection in the first init block; reading an uninitialised lateinit
            // lcsRepository throws UninitializedPropertyAccessException.
            lcsRepository.getTopicData(userId).apply {
                if (isSuccess) {
                    _lcsState.emit(getOrNull())
                }

                exceptionOrNull()?.printStackTrace()
            }
        }
    }

    private fun fetchRankPredictorData(evaluatedResult: QuizResult.Evaluation): Job {
        return viewModelScope.launch {
            _rankPredictor.emit(RankPredictorState(evaluatedResult))
        }
    }

    /**
     * Runs only for packages the bridge launcher reports as test-pass eligible. It fetches the
     * linked exam id and caches it in primePopUpId for reattemptScope, then sends the pop-up
     * event. A failed lookup gives an empty string, which is still cached and sent.
     */
    private fun checkForTestPrimePopUpOnScreen(): Job {
        return viewModelScope.launch {
            val quizDetails = quizViewModel.quizDetails ?: return@launch
            if (!Adda247Quiz.instance.getQuizGlobalConfig().bridgeLauncher.isTestPassEligible(quizDetails.packageId)) {
                return@launch
            }
            val url = quizViewModel.quizUseCase
                .getLinkedExamId(quizDetails.quizId, quizDetails.mappingId)
                .getOrDefault("")
            primePopUpId = url
            eventChannel.send(ResultEvent.ShowTestPrimePopUp(url))
        }
    }


    /**
     * Replaces the topic state with the JSON parsed by Gson and ignores the previous value.
     * Malformed JSON makes Gson throw inside the launched coroutine.
     */
    fun topicUpdated(topicData: String): Job {
        return viewModelScope.launch {
            _lcsState.update {
                Gson().fromJson(topicData, object : TypeToken<TopicData?>() {}.type)
            }
        }
    }


    /**
     * Marks the tapped item as selected, logs the focus time of the tab being left, then records
     * the new tab. Example: the user picks "Correct" at elapsed 10 000 ms, then "Accuracy" at 13
     * 500 ms. The second call sends CorrectViewed with 3 500 ms and restarts timing at 13 500.
     */
    fun barContentClicked(item: DistributionItem): Job {

        return viewModelScope.launch {

            val bars = _barState.value ?: return@launch



            // Rebuilds every item and marks selected each one whose title equals the tapped title;
            // duplicate titles are all selected.
            val chart = bars.first.map {
                DistributionItem(
                    it.title,
                    item.title == it.title
                )
            }

            // Switches on the tab being left, not the one tapped. An unmatched title only clears
            // topicStartTime, and the lines below set it again.
            when (sessionTitle) {
                "Accuracy" -> {
                    if (topicStartTime > 0)
                        AnalyticsTracker.track(
                            AnalyticsEvent.AccuracyViewed(
                                delayTimeInFocus = SystemClock.elapsedRealtime() - topicStartTime,
                                sessionId = quizViewModel.quizSession?.sessionId ?: 0L,
                                analyticsData = quizViewModel.analyticalData
                            )
                        )
                }

                "Correct" -> {
                    if (topicStartTime > 0)
                        AnalyticsTracker.track(
                            AnalyticsEvent.CorrectViewed(
                                delayTimeInFocus = SystemClock.elapsedRealtime() - topicStartTime,
                                sessionId = quizViewModel.quizSession?.sessionId ?: 0L,
                                analyticsData = quizViewModel.analyticalData
                            )
                        )
                }

                "Incorrect" -> {
                    if (topicStartTime > 0)
                        AnalyticsTracker.track(
                            AnalyticsEvent.IncorrectViewed(
                                delayTimeInFocus = SystemClock.elapsedRealtime() - topicStartTime,
                                sessionId = quizViewModel.quizSession?.sessionId ?: 0L,
                                analyticsData = quizViewModel.analyticalData
                            )
                        )
                }

                "Time Spent" -> {
                    if (topicStartTime > 0)
                        AnalyticsTracker.track(
                            AnalyticsEvent.TimeSpentViewed(
                                delayTimeInFocus = SystemClock.elapsedRealtime() - topicStartTime,
                                sessionId = quizViewModel.quizSession?.sessionId ?: 0L,
                                analyticsData = quizViewModel.analyticalData
                            )
                        )
                }
                else -> {
                    topicStartTime = 0L
                }
            }

            // "Your Score" stops timing. Any other title starts it, whether or not it is one of
            // the tracked tabs.
            topicStartTime = if (item.title != "Your Score") SystemClock.elapsedRealtime() else 0L
            // The chart is republished only when _rankState holds an Evaluation. Otherwise the new
            // selection is dropped, though the tab tracking above has already moved on.
            sessionTitle = item.title

            (_rankState.value as? UiState.Success<*>)?.let {
                (it.data as? QuizResult.Evaluation)?.let { evaluated ->
                    _barState.emit(Pair(chart, evaluated))
                }
            }
        }


    }

    /**
     * Runs on the caller's thread, unlike the launched handlers. rankDistributionUseCase is
     * lateinit, so it must be assigned before the first call or the access throws.
     */
    fun calculateRank(
        sliderMarks: Float,
        totalMarks: Float,
        selfScore: Float,
        userActualRank: Int,
        totalCandidates: Int
    ): Int {
        return this.rankDistributionUseCase.estimateRank(
            sliderMarks = sliderMarks,
            totalMarks = totalMarks,
            selfScore = selfScore,
            userActualRank = userActualRank,
            totalCandidates = totalCandidates
        )
    }

    fun setExplanationVisible(visible: Boolean) {
        explanationVisible = visible
    }

    /**
     * Applies the same selection rebuild as barContentClicked to the question chart, then picks
     * the stats to show. "Overall" shows the whole-test userScore. Any other title shows the
     * section with that name, and a title that matches no section leaves the previous stats.
     * Without an Evaluation, only the highlight changes.
     */
    fun questionDistributionClicked(item: DistributionItem): Job {

        return viewModelScope.launch {

            val list = distribution.value

            val chart = list.map {
                DistributionItem(
                    it.title,
                    item.title == it.title
                )
            }

            // Emitted before the Evaluation check, so the highlight moves even while results are
            // loading or have failed.
            _distribution.emit(chart)

            val result = (_rankState.value as? UiState.Success<*>)?.data as? QuizResult.Evaluation
                ?: return@launch

            if (item.title == "Overall") {
                _questionDistribution.emit(result.userScore)
            } else {
                result.sections.find { it.name == item.title }?.let {
                    _questionDistribution.emit(it.userScore)
                }
            }

        }

    }

    fun isExplanationVisible() = explanationVisible

    // Runs the auto-submit scope of the submit use case
    private fun triggerAutoSubmit() {
        submitUseCase?.scope?.invoke()
    }


    /**
     * Starts a countdown with one-second ticks that auto-submits when it finishes. Example: 2 500
     * ms gives ticks about a second apart and onFinish after 2.5 s. Zero or a negative value
     * submits at once without creating a timer.
     */
    private fun startTimer(countDownMillis: Long) {
        if (countDownMillis < 1) {
            triggerAutoSubmit()
            return
        }
        // Cancelling first stops an older countdown from also reaching onFinish and submitting a
        // second time.
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(countDownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                triggerAutoSubmit()
            }
        }
        countDownTimer?.start()
    }

    /************** VALUES USED **************/
    val shareQuizScope = OneOffScope(
        viewModelScope,
        block = {
            if (quizViewModel.analyticalData.quizCode == null || quizViewModel.analyticalData.subject == null) {
                // Sharing is skipped when the quiz code or subject is missing. Without an
                // Evaluation, the score text below defaults to "1".
                return@OneOffScope
            }

            val quizCode = quizViewModel.analyticalData.quizCode ?: return@OneOffScope
            val subject = quizViewModel.analyticalData.subject ?: return@OneOffScope

            val userScore = ((_rankState.value as? UiState.Success<*>)?.data as? QuizResult.Evaluation)?.userScore?.score?.toString() ?: "1"

            val name = userName

            val event = ResultEvent.ShareQuiz(
                quizCode = quizCode,
                subject = subject,
                qrCodeImageUrl = null,
                score = userScore,
                imageBitmap = null,
                name = UiText.PlainText(name)
            )
            eventChannel.send(event)
            delay(1000)
        }
    )

    /**
     * Refreshes the rank only while an Evaluation is present. It always logs the click, with -1
     * for a missing rank or percentile. If rankInfo exists and RANK_REFRESH_INTERVAL has not yet
     * passed since lastRankFetchTime, it shows an up-to-date message instead. Example: rank
     * fetched at 100 000 ms; a click at 130 000 sees 160 000 > 130 000 and gets the message, while
     * a click at 170 000 refreshes. Any other rank state does nothing.
     */
    val rankRefreshScope = OneOffScope(
        viewModelScope,
        block = {
            // Only refresh if we have valid rank data
            val currentRankState = _rankState.value
            when {
                currentRankState is UiState.Success && currentRankState.data is QuizResult.Evaluation -> {
                    val networkConnected = NetworkConnectivityObserver.isConnected()

                    // Track the refresh analytics event
                    val successData = currentRankState.data as QuizResult.Evaluation

                    AnalyticsTracker.track(
                        AnalyticsEvent.RankRefreshClicked(
                            networkConnected,
                            successData.rankInfo?.rank ?: -1,
                            successData.rankInfo?.percentile ?: -1,
                            quizViewModel.analyticalData
                        )
                    )

                    // Without rankInfo the throttle never applies, so a result that lacks a rank
                    // can be refreshed on every click.
                    if (successData.rankInfo != null && (lastRankFetchTime + RANK_REFRESH_INTERVAL > NetworkTime.currentTimeMillis())) {
                        val data = ResultEvent.ShowMessage(
                            message = UiText.FormattedText(R.string.q_rank_up_to_date),
                        )
                        eventChannel.send(data)
                        return@OneOffScope
                    }

                    // The screen shows Loading instead of the old rank until a later result
                    // replaces it.
                    _rankState.emit(UiState.Loading())

                    triggerAutoSubmit()
                    delay(500)
                }
            }
        }
    )


    @SuppressLint("DefaultLocale")
    val shareScoreScope = OneOffScope(
        viewModelScope,
        block = {
            val event = ResultEvent.ShareScore {
                // The event carries a lambda rather than a value, so analyticalData is read when
                // the receiver invokes it, not when the event is sent.
                quizViewModel.analyticalData
            }
            eventChannel.send(event)
            delay(500)
        }
    )

    /**
     * Expects params["isFromEvaluatedResult"] as a Boolean and does nothing without it. Without
     * quiz details, or without test-pass eligibility, it takes the analytics-and-dialog path.
     * Otherwise it sends ReattemptWithTestPrime with the cached linked-exam id. It looks the id up
     * again only if the cache is still null, giving an empty string on failure.
     */
    val reattemptScope = OneOffScope(
        viewModelScope,
        block = { params ->
            val isFromEvaluatedResult = params["isFromEvaluatedResult"] as? Boolean ?: return@OneOffScope
            val quizDetails = quizViewModel.quizDetails
            if (quizDetails == null) {
                handleReattemptAnalyticsAndDialog(isFromEvaluatedResult)
            } else if (!Adda247Quiz.instance.getQuizGlobalConfig().bridgeLauncher.isTestPassEligible(quizDetails.packageId)) {
                handleReattemptAnalyticsAndDialog(isFromEvaluatedResult)
            } else {
                val url = primePopUpId ?: quizViewModel.quizUseCase
                    .getLinkedExamId(quizDetails.quizId, quizDetails.mappingId)
                    .getOrDefault("")
                eventChannel.send(ResultEvent.ReattemptWithTestPrime(url))
            }
            delay(1000)
        }
    )

    /**
     * When the call does not come from an evaluated result, it first runs
     * reattemptConfirmationScope and waits for that job, so StartReattempt goes out before the
     * click is tracked and the dialog is shown. A null job means nothing is awaited.
     */
    private suspend fun handleReattemptAnalyticsAndDialog(isFromEvaluatedResult: Boolean) {
        if (!isFromEvaluatedResult) {
            reattemptConfirmationScope.invoke()
            reattemptConfirmationScope.job?.join()
        }

        AnalyticsTracker.track(
            AnalyticsEvent.ReattemptClicked(
                analyticsData = quizViewModel.analyticalData
            )
        )
        val event = ResultEvent.ShowReattemptDialog
        eventChannel.send(event)
    }

    /**
     * Builds the reattempt session settings from sessionInitDetails. One-time sessions get
     * COMPLETE enforcement and all others get NONE. The new session is locked only when the quiz
     * requires clearing a cutoff and the session is one-time. Examples: one-time with a cutoff
     * gives COMPLETE and locked; one-time without a cutoff gives COMPLETE and unlocked; not
     * one-time gives NONE and unlocked. It returns silently when the session or init details are
     * null.
     */
    val reattemptConfirmationScope = OneOffScope(
        viewModelScope,
        block = {
            val quizDetails = getQuizDetailsFromModel()
            val session = quizViewModel.quizSession ?: return@OneOffScope

            val enforceCompleteSession: Boolean
            val isSessionLocked: Boolean
            if (quizDetails != null && quizDetails.isCutoffClearRequired) {
                enforceCompleteSession = session.isOneTimeSession
                isSessionLocked = session.isOneTimeSession
            } else {
                enforceCompleteSession = session.isOneTimeSession
                isSessionLocked = false
            }
            val policy = if (enforceCompleteSession) SessionEnforcingPolicy.COMPLETE else SessionEnforcingPolicy.NONE

            val initDetails = quizViewModel.sessionInitDetails ?: return@OneOffScope
            val reattemptDetails = initDetails.copy(
                isOneTimeSession = isSessionLocked,
                isReattempt = true,
                status = QuizStatus.NOT_STARTED,
                sessionEnforcingPolicy = policy,
                timerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED,
                autoStartPolicy = AutoStartPolicy.None,
                autoSubmitPolicy = AutoSubmitPolicy.TimerEnd
            )
            eventChannel.send(
                ResultEvent.StartReattempt(quizViewModel.quizDetails?.mappingId ?: -1L, reattemptDetails)
            )
            delay(1000)
        }
    )

    /**
     * Points to the same object, not a copy, so invoking either name runs the same scope.
     */
    val reattemptConfirmAlias = reattemptConfirmationScope

    /** Solution button scope */
    val solutionScope = OneOffScope(
        viewModelScope,
        block = {
            if (cutoffCleared.value) {
                // Solutions open only when cutoffCleared is true; otherwise the clear-the-cutoff
                // message is shown.
                eventChannel.send(ResultEvent.OpenSolutions)
            } else {
                eventChannel.send(
                    ResultEvent.ShowMessage(
                        message = UiText.FormattedText(R.string.q_clear_the_cutoff)
                    )
                )
            }
        }
    )

    val videoSolutionScope = OneOffScope(
        viewModelScope,
        block = {
            eventChannel.send(ResultEvent.OpenVideoSolutions)
            AnalyticsTracker.track(
                AnalyticsEvent.VideoSolutionClicked(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    quizViewModel.analyticalData
                )
            )
        }
    )

    /**
     * elapsedRealtime keeps counting through deep sleep, so the reported time includes any time
     * the device slept on this screen.
     */
    val backButtonScope = OneOffScope(
        viewModelScope,
        block = {
            AnalyticsTracker.track(
                AnalyticsEvent.ResultBackClicked(
                    quizViewModel.quizSession?.sessionId ?: 0L,
                    SystemClock.elapsedRealtime() - screenStartTime,
                    quizViewModel.analyticalData
                )
            )
            eventChannel.send(ResultEvent.Close)
        }
    )

    /**
     * Forwards params["rating"] only when it is an Int; a missing key or another type is ignored.
     */
    val ratingScope = OneOffScope(
        viewModelScope,
        block = { params ->
            val rating = params["rating"] as? Int ?: return@OneOffScope
            val event = ResultEvent.Rating(rating = rating)
            eventChannel.send(event)
        }
    )

    /**
     * Takes params["posted"] as a Boolean. A true value clears the feedback prompt, and the
     * thank-you message is sent either way.
     */
    val feedbackPostedScope = OneOffScope(
        viewModelScope,
        block = { params ->
            val posted = params["posted"] as? Boolean ?: return@OneOffScope
            _feedbackFlag.emit(posted.not())

            eventChannel.send(
                ResultEvent.ShowMessage(
                    UiText.FormattedText(R.string.q_thank_feedback),
                    false
                )
            )
        }
    )

    /****************** LIKE COMMENT Scopes  ********************/

    /** Like button scope */
    val likeScope = OneOffScope(
        viewModelScope,
        block = {
            _lcsState.update { topicData ->
                topicData?.let {
                    // A missing current user id makes update store null, which clears the topic
                    // data.
                    val userId = Adda247Quiz.quizGlobalConfig.userConfig.currentUserIdProvider() ?: return@update null

                    AnalyticsTracker.track(
                        AnalyticsEvent.LikeClicked(
                            like = topicData.isLikedByMe.not(),
                            analyticsData = quizViewModel.analyticalData
                        )
                    )
                    // Sends the toggled value, the negation of isLikedByMe, for this topic id; the
                    // local copy below is then adjusted to match.
                    lcsRepository.updateUserLike(!topicData.isLikedByMe, topicData.id)

                    // A null set is treated as empty. Mutable copies are made, so the set inside
                    // the current TopicData is not changed.
                    val updatedList = topicData.likedByUsers ?: emptySet()

                    // Toggles the like locally: a liked topic loses one like and the user id, and
                    // an unliked topic gains both. Example: likeCount 5 with the topic liked
                    // becomes 4, with the id removed.
                    if (topicData.isLikedByMe) {
                        // Remove userId
                        val listCopy = updatedList.toMutableSet()
                        listCopy.remove(userId)
                        topicData.copy(
                            likeCount = topicData.likeCount - 1,
                            likedByUsers = listCopy
                        )
                    } else {
                        val listCopy = updatedList.toMutableSet()
                        listCopy.add(userId)
                        topicData.copy(
                            likeCount = topicData.likeCount + 1,
                            likedByUsers = listCopy
                        )
                    }
                }
            }
        }
    )


    /**
     * Opens comments only when topic data is loaded; otherwise the tap just runs the one-second
     * delay.
     */
    val commentScope = OneOffScope(
        viewModelScope,
        block = {
            _lcsState.value?.let { topicLcs -> eventChannel.send(ResultEvent.OpenComments(topicLcs)) }
            delay(1000)
        }
    )



    companion object {
        // An Int in milliseconds: 1 × 60 × 1000 = 60 000, one minute. It is added to the Long
        // lastRankFetchTime in rankRefreshScope.
        private const val RANK_REFRESH_INTERVAL = (1 * 60 * 1000)
    }


}
