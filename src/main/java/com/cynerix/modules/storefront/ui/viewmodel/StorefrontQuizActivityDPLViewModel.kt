/*
 * Decides whether a storefront quiz opened from a deep link can be launched from local data or
 * must be fetched first, and reports every outcome to the screen as a UiEvent. On creation the ids
 * are read from SavedStateHandle and startNavigation looks up the local row: a found row goes to
 * launchQuiz, a missing one to downloadQuiz, which picks the free or paid path by comparing
 * packageId with the free-quiz package id. Both paths can refresh serverState through
 * getQuizSyncStatus and write to ContentDatabase. They end in handleQuizData (paid) or
 * sendLaunchQuizEvent (free), which build QuizSessionInitDetails and emit LaunchQuiz. Messages,
 * navigation and errors all leave through eventChannel, so the screen must collect eventFlow for
 * any of them to arrive.
 */
package com.cynerix.modules.storefront.ui.viewmodel

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.app.ContentType
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.quiz.toAnalyticalData
import com.cynerix.app.quiz.toFreeQuizAnalyticalData
import com.cynerix.app.quiz.toFreeQuizInitDetails
import com.cynerix.app.quiz.toPaidQuizInitDetails
import com.cynerix.app.quiz.toQuizStatus
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.db.ContentDatabase
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.modules.storefront.utils.StorefrontHelper
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.utils.Utils
import com.cynerix.workmanager.QuizMigrationWorker
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.modules.gold.shared.net.GoldApi

/**
 * Work starts in init, so creating the ViewModel immediately begins the lookup and network calls;
 * no public method needs to be called.
 */
class StorefrontQuizActivityDPLViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Events consumed by the screen; each carries everything needed to act without calling back
     * into the ViewModel.
     */
    interface UiEvent {
        /**
         * message is a string resource id; isExitScreen defaults to true, and every ShowMessage
         * sent here relies on that default.
         */
        data class ShowMessage(val message: Int, val isExitScreen: Boolean = true) : UiEvent
        data class OpenPdpScreen(
            val packageId: Int?, val parentPackageId: Int?,
            val quizId: String?, val mappingId: String?
        ) : UiEvent {
            /**
             * Parses the string ids taken from the saved state; a value that is not a whole
             * number, such as "12a", becomes null rather than throwing.
             */
            constructor(
                packageId: String?, parentPackageId: String?,
                quizId: String?, mappingId: String?
            ) : this(packageId?.toIntOrNull(), parentPackageId?.toIntOrNull(), quizId, mappingId)
        }

        /**
         * Sent when the quiz cannot be opened directly, either because no mapping id was given or
         * because a mock test is not yet open; both senders pass true for isPurchased and
         * isLiveTest.
         */
        data class NavigateToQuizList(
            val packageId: String?,
            val parentPackageId: String?,
            val isPurchased: Boolean,
            val isLiveTest: Boolean,
            val sourceScreen: String?,
        ) : UiEvent

        /**
         * extraData, isExitScreen and isPsychoTest keep their defaults on the free-quiz path and
         * are set explicitly on the paid path.
         */
        data class LaunchQuiz(
            val quizInitDetails: QuizInitDetails,
            val quizSessionInitDetails: QuizSessionInitDetails,
            val quizAnalyticalData: AnalyticalData,
            val extraData: Bundle? = null,
            val isExitScreen: Boolean = true,
            val isPsychoTest: Boolean = false
        ) : UiEvent
    }

    /**
     * Empty string when the key is absent, so comparisons and database lookups still run with a
     * non-null value.
     */
    private val packageId: String
    private val mappingId: String?
    private val parentPackageId: String?
    private val childId: String?
    private val sourceScreen: String

    /**
     * Field-injected in init; it must be filled before startNavigation launches, because both
     * download paths and the sync in launchQuiz call it.
     */
    @Inject
    lateinit var apiRepository: GoldApi

    /**
     * Lazy, so the database instance is first obtained on the IO coroutine rather than during
     * construction.
     */
    private val database: ContentDatabase by lazy { ContentDatabase.getInstance() }

    /**
     * Default Channel capacity is rendezvous: each send suspends until the screen receives the
     * event, so a quiz launch waits for a collector.
     */
    private val eventChannel = Channel<UiEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * Injection and field assignment happen before startNavigation, because the launched coroutine
     * reads all of them as soon as it runs.
     */
    init {
        MainApp.getInstance().getAppComponent().inject(this)
        packageId = savedStateHandle["INTENT_PACKAGE_ID"] ?: ""
        mappingId = savedStateHandle["INTENT_QUIZ_MAPPING_ID"]
        parentPackageId = savedStateHandle["INTENT_PARENT_PACKAGE_ID"]
        childId = savedStateHandle["INTENT_QUIZ_CHILD_ID"]
        sourceScreen = savedStateHandle["source_screen"] ?: ""
        startNavigation()
    }

    /**
     * Runs on viewModelScope, so the lookup and any download are cancelled when the ViewModel is
     * cleared.
     */
    private fun startNavigation(): Job {
        return viewModelScope.launch(
            Dispatchers.IO
        ) {
            // A local row is looked up only when both mappingId and childId are present; otherwise
            // the quiz is always downloaded.
            val quizData = if (mappingId != null && childId != null) {
                database.getStorefrontQuizData(childId, mappingId, packageId)
            } else {
                null
            }
            if (quizData == null) {
                downloadQuiz()
            } else {
                launchQuiz(quizData)
            }
        }
    }

    private suspend fun downloadQuiz() {
        withContext(Dispatchers.IO) {
            // Without a network the flow stops here after the message, and no download is
            // attempted.
            if (!Utils.isNetworkAvailable(MainApp.getInstance())) {
                eventChannel.send(UiEvent.ShowMessage(R.string.no_internate_connection))
                return@withContext
            }
            // The free-quiz id is compared ignoring case here; launchQuiz compares the same values
            // with ==.
            if (EnvironmentManager.getFreeQuizPackageId().equals(packageId, ignoreCase = true)) {
                downloadFreeQuiz()
            } else {
                downloadPaidQuiz()
            }

        }
    }

    private suspend fun launchQuiz(quizData: StorefrontQuizData) {
        withContext(Dispatchers.IO) {
            // A quiz whose test status is COMING_SOON is never launched, even when its content is
            // available.
            if (StorefrontHelper.getTestStatus(quizData) == Utils.TestStatus.COMING_SOON) {
                eventChannel.send(UiEvent.ShowMessage(R.string.comming_soon_msg))
                return@withContext
            }
            //launching simple quiz
            if (quizData.contentLink.isNullOrEmpty()) {
                eventChannel.send(UiEvent.ShowMessage(R.string.store_quiz_not_present_error_msg))
                AnalyticsLogger.logEvent(
                    "Store : content Link not present",
                    "Mapping Id :" + quizData.getMappingId() + ", Child Id : " + quizData.childId + ", Title : " +
                            quizData.title,
                    null
                )
            } else {
                // The downloaded quiz file is located by content type and mappingId.
                val filePath = Utils.getContentFilePath(
                    ContentType.STOREFRONT_PACKAGE_TEST_SERIES,
                    quizData.mappingId
                )
                // Existing downloaded test data for non-mock quizzes is handed to processTestData
                // together with the stored quiz entity before launch.
                if (File(filePath).exists() && !quizData.isMock) {
                    val dbEntity = ContentDatabase.getInstance()
                        .isQuizAvailable(quizData.mappingId, packageId)
                    QuizMigrationWorker.processTestData(
                        quizData,
                        dbEntity, {
                            // Selects the converter that processTestData applies: free-quiz init
                            // details for the free package, paid init details for all others.
                            if (packageId == EnvironmentManager.getFreeQuizPackageId()) it.toFreeQuizInitDetails()
                            else it.toPaidQuizInitDetails()
                        })
                }
                // Free quizzes skip the server-state sync and session rules below and launch with
                // the simpler free settings.
                if (EnvironmentManager.getFreeQuizPackageId() == packageId) {
                    sendLaunchQuizEvent(quizData)
                } else {
                    // Any failure of the sync request is swallowed, so the quiz still launches
                    // using the serverState already stored locally.
                    runCatching {
                        val mid = mappingId
                        if (!mid.isNullOrEmpty()) {
                            // execute() blocks on the call, which is acceptable because this code
                            // runs on Dispatchers.IO.
                            val response = apiRepository.getQuizSyncStatus(
                                hashMapOf<Any?, Any?>(
                                    "packageId" to packageId,
                                    "mappingIds" to mid
                                )
                            ).execute()
                            if (response.isSuccessful) {
                                // Picks the entry whose mappingId matches, e.g. mid "42" matches
                                // an entry with mappingId 42; if none matches, or the body or list
                                // is null, the state is taken as "NOT_STARTED".
                                val serverState =
                                    response.body()?.list?.firstOrNull { it.mappingId.toString() == mid }?.testState
                                        ?: "NOT_STARTED"
                                // serverState is overwritten only when shouldUpdateServerState
                                // accepts the new value; otherwise the local state is kept.
                                quizData.takeIf {
                                    StorefrontHelper.shouldUpdateServerState(
                                        serverState,
                                        it
                                    )
                                }?.serverState = serverState
                            }
                        }
                    }
                    handleQuizData(quizData)
                }
            }
        }
    }

    /**
     * Applies the paid-quiz session rules and emits either NavigateToQuizList or LaunchQuiz.
     */
    private suspend fun handleQuizData(
        storefrontQuizData: StorefrontQuizData,
    ) {
        // A mock test still before its result time or its attempt-before time goes to the quiz
        // list instead, e.g. fixedMockResultTime 1000 with now 900 returns here.
        if (storefrontQuizData.isMock) {
            val fixedMockTestResultShowTime = storefrontQuizData.fixedMockResultTime
            if ((fixedMockTestResultShowTime > NetworkTime.now()) || (storefrontQuizData.attemptBeforeTime > NetworkTime.now())) {
                eventChannel.send(
                    UiEvent.NavigateToQuizList(
                        packageId,
                        parentPackageId,
                        true,
                        true,
                        sourceScreen
                    )
                )
                return
            }
        }

        // Pausing stays allowed unless the mock rule below changes it.
        var timerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED
        // Mock sessions get the mock parent package id (the engine's session has no countdown
        // switch, so temperedSession only marks them).
        val temperedSession = if (storefrontQuizData.isMock) {
            // This mutates the quiz object, so the mock parent id is also what travels in the
            // bundle sent with LaunchQuiz.
            storefrontQuizData.parentPackageId = EnvironmentManager.getMockParentPackageId()
            true
        } else {
            false
        }
        // Reached only once both mock times have passed; a mock not yet COMPLETED on the server
        // then runs with a timer that cannot be paused.
        if (storefrontQuizData.isMock && storefrontQuizData.fixedMockResultTime < NetworkTime.now() && storefrontQuizData.serverState != "COMPLETED") {
            timerRunningPolicy = TimerRunningPolicy.PAUSE_NOT_ALLOWED
        }

        // toLong throws on a non-numeric id; on the downloadPaidQuiz path runCatching turns this
        // into the generic error message.
        val quizDataMappingId = storefrontQuizData.getMappingId().toLong()
        val quizDataPackageId = storefrontQuizData.getPackageId().toLong()

        val quizInit = storefrontQuizData.toPaidQuizInitDetails()
        val status = storefrontQuizData.toQuizStatus()

        // Treated as a first attempt when no local quiz state exists yet or the quiz is already
        // completed.
        var reportToServer = false
        if (database.getQuizStateCount(
                storefrontQuizData.getMappingId(), storefrontQuizData.getPackageId()
            ) == 0 || status == QuizStatus.COMPLETED
        ) {
            reportToServer = true
        }
        var restartSession = false
        // A fresh session is forced only for a first attempt that has not started.
        if (reportToServer && status == QuizStatus.NOT_STARTED) {
            restartSession = true
        }

        var updatedStatus = status
        // For quizType 2 the first-attempt decision is replaced: it is true exactly when no result
        // is stored, and a COMPLETED quiz without a stored result is reopened as NOT_STARTED with
        // a forced new session.
        if (storefrontQuizData.quizType == 2) {
            reportToServer = !ContentDatabase.getInstance().hasQuizResult(
                storefrontQuizData.getMappingId(), storefrontQuizData.getPackageId()
            )
            if (reportToServer && status == QuizStatus.COMPLETED) {
                updatedStatus = QuizStatus.NOT_STARTED
                restartSession = true
            }
        }

        // restartSession selects SessionEnforcingPolicy.COMPLETE; the remaining policies are the
        // same for every paid quiz.
        val quizSessionInit = QuizSessionInitDetails(
            mappingId = quizDataMappingId,
            packageId = quizDataPackageId,
            isFirstAttempt = reportToServer,
            status = updatedStatus,
            sessionEnforcingPolicy = if (restartSession) {
                SessionEnforcingPolicy.COMPLETE
            } else {
                SessionEnforcingPolicy.NONE
            },
            timerRunningPolicy = timerRunningPolicy,
            autoStartPolicy = AutoStartPolicy.None,
            serverSyncPolicy = QuizStateServerSyncPolicy.ON_APP_BACKGROUND,
            autoSubmitPolicy = AutoSubmitPolicy.TimerEnd,
            resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableNow,
            serverType = ServerType.Regular
        )
        val analyticalData =
            storefrontQuizData.toAnalyticalData(
                parentPackageId = parentPackageId,
                sourceScreen = sourceScreen
            )
        // The bundle carries the possibly modified quiz object itself, the caller's parent package
        // id and certificationIncluded set to false.
        val bundle =
            bundleOf(
                "StorefrontQuizData" to storefrontQuizData,
                "INTENT_PARENT_PACKAGE_ID" to parentPackageId,
                "certificationIncluded" to false
            )
        // Paid launches always request exiting this screen and pass the quiz's psycho-test flag.
        eventChannel.send(
            UiEvent.LaunchQuiz(
                quizInit,
                quizSessionInit,
                analyticalData,
                bundle,
                true,
                storefrontQuizData.isPsychoTest
            )
        )
    }


    /**
     * Fetches one free quiz, merges its server state, upserts it locally, re-reads it and launches
     * it; every failure becomes a ShowMessage.
     */
    private suspend fun downloadFreeQuiz(): Result<Unit> {
        val result: Result<Unit> = withContext(Dispatchers.IO) {
            runCatching {

                // A null mappingId throws before the request, which is reported as the generic
                // error message.
                val response = apiRepository.getFreeQuizSyncData(
                    mappingId
                        ?: throw NullPointerException("mappingId is null"),
                    "ts"
                )
                val syncData = response.body()
                if (response.isSuccessful && syncData != null) {
                    val quizResponse = syncData.quizData
                    // Unlike the paid path, no "NOT_STARTED" default is applied: serverState
                    // changes only when a matching entry is found.
                    val response1 = apiRepository.getQuizSyncStatus(
                        hashMapOf(
                            "packageId" to EnvironmentManager.getFreeQuizPackageId(),
                            "mappingIds" to mappingId
                        )
                    ).execute()
                    val syncResponse = response1.body()
                    if (response1.isSuccessful && syncResponse != null) {
                        syncResponse.list.find {
                            it.mappingId.toString() == mappingId
                        }?.let { quizResponse.serverState = it.testState }
                    }
                    val data = listOf(quizResponse)
                    val entities = StorefrontHelper.getContentValueList(data)
                    val ids = StorefrontHelper.getSelectionArgs(data)
                    // Writes the row through a selection on c_id and p_id built from the fetched
                    // data, then reads it back so the launch uses the stored form.
                    database.updateStorefrontQuizzes(entities, "c_id =? AND p_id =? ", ids, packageId)
                    // childId may be null here; a missing row throws and ends in the generic error
                    // message.
                    val quizData = database.getStorefrontQuizData(
                        childId,
                        mappingId,
                        packageId
                    ) ?: throw NullPointerException("Quiz Data is null")
                    sendLaunchQuizEvent(quizData)
                } else {
                    eventChannel.send(UiEvent.ShowMessage(R.string.something_went_wrong))
                }
            }
        }
        // IOException maps to the retry-connection message and anything else to the generic one;
        // the Result is returned unchanged in both cases.
        return result.exceptionOrNull()?.let {
            if (it is IOException) {
                eventChannel.send(UiEvent.ShowMessage(R.string.please_connect_to_the_internet_and_retry))
            } else {
                eventChannel.send(UiEvent.ShowMessage(R.string.something_went_wrong))
            }
            result
        } ?: result
    }

    /**
     * Fetches the package's test-series quizzes, stores them and launches the one matching
     * mappingId through handleQuizData.
     */
    private suspend fun downloadPaidQuiz(): Result<Unit> {
        val result: Result<Unit> = withContext(Dispatchers.IO) {
            runCatching {
                // The request is sent even when mappingId is null, using an empty string; in that
                // case its response is not used and the quiz list is opened instead.
                val response = apiRepository.getPackageQuizzes(
                    packageId,
                    mappingId ?: "",
                    "TEST_SERIES"
                )
                val data = response.body()?.payload?.quizzes
                // Without a mapping id there is no single quiz to open, so the whole package list
                // is shown.
                if (mappingId == null) {
                    eventChannel.send(
                        UiEvent.NavigateToQuizList(
                            packageId,
                            parentPackageId,
                            true,
                            true,
                            sourceScreen
                        )
                    )
                } else if (response.isSuccessful && response.code() != 400) {
                    // A successful response with no quiz list throws and ends in the generic error
                    // message.
                    if (!response.isSuccessful || data == null) {
                        throw IllegalStateException("Request was unsuccessful")
                    }
                    // Quizzes arriving without a state default to "NOT_STARTED" before the sync
                    // result is applied.
                    for (qData: StorefrontQuizData in data) {
                        if (qData.serverState == null) {
                            qData.serverState = "NOT_STARTED"
                        }
                    }
                    val response1 = apiRepository.getQuizSyncStatus(
                        hashMapOf(
                            "packageId" to packageId,
                            "mappingIds" to mappingId
                        )
                    ).execute()
                    // states is null when the status call fails, and "NOT_STARTED" when it
                    // succeeds without a matching entry; shouldUpdateServerState decides what each
                    // value means.
                    val states = if (response1.isSuccessful) {
                        response1.body()?.list?.firstOrNull {
                            it.mappingId.toString() == mappingId
                        }?.testState ?: "NOT_STARTED"
                    } else null
                    // Each quiz is stored in its own child coroutine of this scope; joinAll waits
                    // for every write so the re-read below sees them.
                    data.map {
                        launch {
                            if (StorefrontHelper.shouldUpdateServerState(states, it)) {
                                it.serverState = states
                            }
                            // Every fetched quiz is stored with the requested package as its
                            // parent.
                            it.parentPackageId = packageId
                            database.updateStorefrontQuiz(it)
                        }
                    }.joinAll()
                    val quizData = database.getStorefrontQuizData(
                        childId,
                        mappingId,
                        packageId
                    ) ?: throw NullPointerException("Quiz Data is null")
                    handleQuizData(quizData)
                } else {
                    // An unsuccessful response is handled as an unpurchased package: the product
                    // page opens with childId passed as quizId, followed by the not-purchased
                    // message.
                    eventChannel.send(UiEvent.OpenPdpScreen(packageId, parentPackageId, childId, mappingId))
                    eventChannel.send(UiEvent.ShowMessage(R.string.package_not_purchased))
                }
            }
        }
        // Same error mapping as downloadFreeQuiz, and it also covers exceptions thrown inside
        // handleQuizData.
        return result.exceptionOrNull()?.let {
            if (it is IOException) {
                eventChannel.send(UiEvent.ShowMessage(R.string.please_connect_to_the_internet_and_retry))
            } else {
                eventChannel.send(UiEvent.ShowMessage(R.string.something_went_wrong))
            }
            result
        } ?: result
    }

    /**
     * Launch for free quizzes: no mock rules, no forced session and a pausable timer.
     */
    private suspend fun sendLaunchQuizEvent(storefrontQuizData: StorefrontQuizData) {
        // These locals shadow the class fields mappingId and packageId and hold the quiz's own ids
        // as Long.
        val mappingId = storefrontQuizData.getMappingId().toLong()
        val packageId = storefrontQuizData.getPackageId().toLong()
        val quizInit = storefrontQuizData.toFreeQuizInitDetails()
        val status = storefrontQuizData.toQuizStatus()
        // Same first-attempt rule as the paid path, without the quizType 2 override.
        val reportToServer =
            ContentDatabase.getInstance().getQuizStateCount(
                storefrontQuizData.getMappingId(),
                storefrontQuizData.getPackageId()
            ) == 0 || status == QuizStatus.COMPLETED
        val quizSessionInitDetails = QuizSessionInitDetails(
            mappingId = mappingId,
            packageId = packageId,
            isFirstAttempt = reportToServer,
            status = status,
            sessionEnforcingPolicy = SessionEnforcingPolicy.NONE,
            timerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED,
            autoStartPolicy = AutoStartPolicy.None,
            serverSyncPolicy = QuizStateServerSyncPolicy.ON_APP_BACKGROUND,
            autoSubmitPolicy = AutoSubmitPolicy.TimerEnd,
            resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableNow,
            serverType = ServerType.Regular
        )
        // Analytics use the free-quiz builder with only the source screen; extraData and the
        // remaining LaunchQuiz fields keep their defaults.
        val quizDataAnalytics = storefrontQuizData.toFreeQuizAnalyticalData(sourceScreen)
        eventChannel.send(
            UiEvent.LaunchQuiz(
                quizInit, quizSessionInitDetails, quizDataAnalytics
            )
        )
    }
}
