/*
 * Connects Flutter method-channel calls to the native quiz engine. Each public entry point casts
 * fields out of a loosely typed argument map and answers through the channel's Result, either with
 * small integer codes or with an error whose code is "Error". Quiz status and download state enums
 * map to integer codes here. A normal test goes through startTestSeries, which may first show an
 * unsupported-file dialog or an OMR guidelines dialog, and then through startTestSeriesInternal,
 * which builds session policies and opens QuizActivity. A live test first fetches a token and the
 * server-side test state before the quiz opens.
 */
package com.cynerix.app.quiz

import android.app.ProgressDialog
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.ui.fragment.genericdialog.GenericErrorDialog
import com.cynerix.quiz.core.handlers.QuizCoreHandler
import com.cynerix.quiz.core.models.DownloadState
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.ui.activity.QuizActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import com.cynerix.analytics.Analytics
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.domain.model.QuizMetadata
import io.flutter.plugin.common.MethodChannel as MethodCallChannel

/**
 * Holds no state of its own; every call works only from its arguments, the QuizCoreHandler
 * singleton and MainApp.
 */
object QuizFlutterBridge {

    // Status codes exchanged with the Flutter side: 1 = not started, 2 = in progress, 3 = completed
    private fun toQuizStatus(value: Int): QuizStatus {
        // Any other value throws; callers wrap this in runCatching, so a bad code reaches Flutter
        // as a channel error rather than a crash.
        return when (value) {
            1 -> QuizStatus.NOT_STARTED
            2 -> QuizStatus.IN_PROGRESS
            3 -> QuizStatus.COMPLETED
            else -> throw IllegalArgumentException("Only 1,2,3 are allowed")
        }
    }

    /**
     * An unchecked cast. Null or a non-number throws, which callers catch. Going through Number
     * lets a value that arrives as Int or as Long be read with toLong().
     */
    private fun Any?.asNumber(): Number = this as Number

    /**
     * Inverse of toQuizStatus. Because this when is an expression over an enum, it must name every
     * constant, so a new status fails to compile until it gets a code.
     */
    fun toStatusCode(status: QuizStatus): Int {
        return when (status) {
            QuizStatus.NOT_STARTED -> 1
            QuizStatus.IN_PROGRESS -> 2
            QuizStatus.COMPLETED -> 3
        }
    }

    /**
     * Download codes run from 1 to 4 and are only ever sent outward; nothing here maps them back.
     */
    private fun toDownloadStateCode(state: DownloadState): Int {
        return when (state) {
            DownloadState.NOT_STARTED -> 1
            DownloadState.DOWNLOADING -> 2
            DownloadState.DOWNLOADED -> 3
            DownloadState.FAILED -> 4
        }
    }


    @JvmStatic
    fun getTestSeriesStatus(arguments: Any, result: MethodCallChannel.Result) {
        // Anything other than a map ends the call here, and nothing is sent through result.
        val map: Map<*, *> = arguments as? Map<*, *> ?: return

        // For a live test the fixed live bundle id wins and packageId is not read. Otherwise
        // packageId must be numeric, and a failure sends an error and yields null.
        val packageId: Long? = when {
            map["isLiveTest"] as? Boolean == true -> EnvironmentManager.LIVE_TEST_BUNDLE_ID.toLong()
            else -> runCatching { map["packageId"].asNumber().toLong() }
                .onFailure {
                    // A plain cast failure has no cause, so the details argument is null in that
                    // case and the message carries the detail.
                    result.error("Error", it.cause?.javaClass?.name, it.localizedMessage)
                }.getOrNull()
        }
        val pkgId = packageId ?: return

        // mappingIds must be a List. Elements that are not numbers are dropped below without an
        // error, e.g. [12, "x", 7L] becomes [12, 7].
        val mappingIds = map["mappingIds"].runCatching { this as List<*> }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val mappingIdsArray = mappingIds.mapNotNull { id->
            id.runCatching { asNumber().toLong() }.getOrNull()
        }.toLongArray()

        val response: MutableMap<Long, Any> = mutableMapOf()
        // runBlocking holds the calling thread until every status and its download state have been
        // read.
        val statuses = runBlocking {
            QuizCoreHandler
                .getInstance()
                .getTestSeriesStatuses(pkgId, *mappingIdsArray)
                .mapValues { (_, status) -> status to QuizCoreHandler.getInstance().getDownloadState(status.quizId) }
        }

        // Each mapping id maps to a two-entry map. For example, an in-progress test that is
        // already downloaded gives 42 -> {status: 2, download_status: 3}.
        statuses.forEach { (mappingId, testStatus) ->
            response[mappingId] = mapOf(
                "status" to toStatusCode(testStatus.first.status),
                "download_status" to toDownloadStateCode(testStatus.second)
            )
        }

        result.success(response)
    }

    /**
     * Throws on any missing or mistyped required field: mappingId, packageId, title, quizUrl,
     * difficultyLevel, rewardsReceived, liveTest or zipUpdatedAt. Every caller wraps it in
     * runCatching.
     */
    private fun parseInitDetails(arguments: Any?): QuizInitDetails {
        val args = (arguments as? Map<*, *>)
            ?: throw java.lang.ClassCastException("arguments is not Map $arguments")

        val mappingId = args["mappingId"].asNumber().toLong()
        val packageId = args["packageId"].asNumber().toLong()
        val title = args["title"] as String
        val quizUrl = args["quizUrl"] as String
        val difficultyLevel = args["difficultyLevel"] as String
        val rewardsReceived = args["rewardsReceived"].asNumber().toInt()
        val isLiveTest = args["liveTest"] as Boolean

        val zipUpdatedAt = args["zipUpdatedAt"].asNumber().toLong()

        // With as? Int, a testType that arrives as a Long becomes null and so is not an e-book.
        // Only 6 or 7 set isEBook.
        val testType = args["testType"] as? Int
        val isEBook = testType == 6 || testType == 7

        // omrType is kept only for e-book test types. A non-empty omrTestType in the result is
        // what makes startTestSeries show the OMR guidelines.
        val omrTestType = args["omrType"] as? Int

        // For example, liveTest true with packageId 55 gives packageId = the live bundle id and
        // reattempt NOT_ALLOWED. An e-book with omrType 2 gives omrTestType "2", also without
        // reattempt.
        return QuizInitDetails(
            mappingId = mappingId,
            packageId = if (isLiveTest) EnvironmentManager.LIVE_TEST_BUNDLE_ID.toLong() else packageId,
            title = title,
            quizUrl = quizUrl,
            lcsTopicID = null,
            difficultyLevel = difficultyLevel,
            rewardsReceived = rewardsReceived,
            isCompleteResultAvailable = true,
            isCutoffClearRequired = false,
            showLatestResult = true,
            zipUpdatedAt = zipUpdatedAt,
            questionReportEmail = "store-support@quizapp.example",
            omrTestType = if (isEBook) omrTestType?.toString() else null,
            reattemptPolicy = if (isLiveTest || isEBook) ReattemptPolicy.NOT_ALLOWED else ReattemptPolicy.ALLOWED
        )

    }

    @JvmStatic
    fun startTestSeries(
        arguments: Any,
        result: MethodCallChannel.Result,
        activity: FragmentActivity
    ) {
        // The map is parsed here to validate it and to read omrTestType; startTestSeriesInternal
        // parses the same arguments again on its own.
        val initDetails = runCatching { parseInitDetails(arguments) }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val args = arguments.runCatching { this as Map<*,*> }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        // Status is read here only to decide whether the OMR guidelines are needed; a completed
        // test skips them.
        val status = runCatching { toQuizStatus(args["status"].asNumber().toInt()) }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val omrTestType = args["testType"] as? Int
        // testType 9 shows an error dialog and ends the call without starting a quiz or answering
        // result.
        if (omrTestType != null && omrTestType == 9) {
            val testMsg =
                activity.getString(R.string.test_file_is_not_supported_on_app)
            GenericErrorDialog.newInstance(testMsg)
                .show(activity.supportFragmentManager, "QuizGenericErrorDialog")

            return
        } else if ((!initDetails.omrTestType.isNullOrEmpty()) && status != QuizStatus.COMPLETED) {
            val dialog = OMRGuidelinesDialog()
            Analytics.trackStorefrontEvent("scan_listing", initDetails.packageId.toString(), "TEST_SERIES", StorefrontQuizData().apply {
                mappingId = initDetails.mappingId.toString()
                packageId = initDetails.packageId.toString()
                title = initDetails.title
                contentLink = initDetails.quizUrl; childId = initDetails.mappingId.toString()
            }, initDetails.title, "omr_test")
            dialog.setStartOmrScanCallback { start ->
                if (start) {
                    startTestSeriesInternal(arguments, result, activity)
                }
            }
            dialog.show(activity.supportFragmentManager, "OMRGuidelinesDialog")
            return
        }

        // Neither special case applies, so the quiz opens directly.
        startTestSeriesInternal(arguments, result, activity)
    }

    @JvmStatic
    fun startTestSeriesDownload(
        arguments: Any,
        result: MethodCallChannel.Result
    ) {
        // The download runs off the calling thread, and replies are posted to the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Parse errors are sent on the main thread, since this coroutine runs on IO.
            val initDetails = runCatching { parseInitDetails(arguments) }
                .onFailure {
                    withContext(Dispatchers.Main) {
                        result.error("Error", it.cause?.javaClass?.name, it.localizedMessage)
                    }
                }
                .getOrNull() ?: return@launch


            val quizFlow =
                QuizCoreHandler.getInstance().downloadQuiz(initDetails)
            // Progress is not reported: the reply waits for the download to end (done or failed).
            val state = quizFlow.firstOrNull { it.second is QuizMetadata.Completed || it.second is QuizMetadata.Failed }?.second

            when (state) {
                is QuizMetadata.Failed -> {
                    withContext(Dispatchers.Main) {
                        result.success(toDownloadStateCode(DownloadState.FAILED))
                    }
                    // The reply has already been posted, so cancelling ends this coroutine's job.
                    cancel()
                }

                is QuizMetadata.Completed -> {
                    withContext(Dispatchers.Main) {
                        result.success(toDownloadStateCode(DownloadState.DOWNLOADED))
                    }
                    cancel()
                }

                // The flow ended without a final state, which is reported the same way as a failed
                // download.
                null -> {
                    withContext(Dispatchers.Main) {
                        result.success(toDownloadStateCode(DownloadState.FAILED))
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Re-validates the same arguments because it can also run later from the OMR dialog callback.
     * liveTest is required here, while isFreeTest is optional.
     */
    private fun startTestSeriesInternal(
        arguments: Any?,
        result: MethodCallChannel.Result,
        context: Context
    ) {

        val args = arguments.runCatching { this as Map<*,*> }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val status = runCatching { toQuizStatus(args["status"].asNumber().toInt()) }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val isLiveTest = args["liveTest"].runCatching { this as Boolean }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        // A missing or non-boolean isFreeTest counts as false.
        val isFreeTest = args["isFreeTest"].runCatching { this as? Boolean }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() == true

        val quizInitDetails = runCatching { parseInitDetails(arguments) }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val mappingId = quizInitDetails.mappingId
        val packageId = quizInitDetails.packageId
        // A free test becomes a one-time, offline session marked as not a first attempt. A live
        // test may not pause the timer and does not fetch results on submit. For example,
        // isFreeTest=false and liveTest=false gives a first attempt with pause allowed, sync on
        // app background and a result fetch on submit.
        val sessionInitDetails = QuizSessionInitDetails(
            mappingId = mappingId,
            packageId = packageId,
            isFirstAttempt = !isFreeTest,
            fetchResultOnSubmit = !isLiveTest,
            sessionEnforcingPolicy = SessionEnforcingPolicy.NONE,
            timerRunningPolicy = if (isLiveTest) TimerRunningPolicy.PAUSE_NOT_ALLOWED else TimerRunningPolicy.PAUSE_ALLOWED,
            isOneTimeSession = isFreeTest,
            status = status,
            serverSyncPolicy = if (isFreeTest) QuizStateServerSyncPolicy.OFFLINE else QuizStateServerSyncPolicy.ON_APP_BACKGROUND,
            autoStartPolicy = AutoStartPolicy.None,
            autoSubmitPolicy = AutoSubmitPolicy.TimerEnd,
            resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableNow,
            serverType = ServerType.Regular
        )

        // When the callback runs, the status is read afresh from QuizCoreHandler. If no details
        // are found, nothing is sent.
        QuizActivity.startQuizWithCallback(
            context = context,
            quizSessionInitDetails = sessionInitDetails,
            quizInitDetails = quizInitDetails,
            analyticalData = AnalyticalData(),
            resultCallback = {
                val quizDetails =
                    QuizCoreHandler.getInstance().getQuizDetails(mappingId, packageId)
                quizDetails?.let {
                    // Any exception from result.success is dropped so it does not escape the
                    // callback.
                    runCatching {
                        result.success(toStatusCode(it.quizStatus))
                    }
                }
            }
        )

    }


    /**
     * All four timestamps are required, and each is compared with NetworkTime.getCurrentTime()
     * below, never with the device clock.
     */
    @JvmStatic
    fun startTestSeriesLive(
        arguments: Any,
        result: MethodCallChannel.Result,
        activity: ComponentActivity
    ) {
        val args = arguments.runCatching { this as Map<*, *> }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val attemptEnabledTime = args["attemptBeforeTime"]
            .runCatching { asNumber().toLong() }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val resultEnabledTime = args["fixedMockResultTime"]
            .runCatching { asNumber().toLong() }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val startTime = args["fixedMockTestStartTime"]
            .runCatching { asNumber().toLong() }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        val endTime = args["fixedMockSubmitTime"]
            .runCatching { asNumber().toLong() }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return


        val quizInitDetails = runCatching { parseInitDetails(arguments) }
            .onFailure { result.error("Error", it.cause?.javaClass?.name, it.localizedMessage) }
            .getOrNull() ?: return

        // A finishing or destroyed activity cannot host the dialog or the quiz, so the call stops
        // here without a reply.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The dialog cannot be cancelled by the user, so each exit path below dismisses it itself.
        val mProgressBar = ProgressDialog(activity)
        mProgressBar.setMessage("Please wait...")
        mProgressBar.setCancelable(false)
        mProgressBar.show()


        // The token request runs in the background while the progress dialog is up.
        CoroutineScope(Dispatchers.Main).launch {
        // The token request runs on IO. Any exception dismisses the dialog and ends the coroutine.
        val response = runCatching {
            withContext(Dispatchers.IO) {

            // The request always uses the fixed live bundle id as packageId, together with the
            // token stored under "cptoken256".
            val params: MutableMap<String?, String?> = HashMap()
            params["packageId"] = EnvironmentManager.LIVE_TEST_BUNDLE_ID
            params["mappingId"] = quizInitDetails.mappingId.toString()
            MainApp.getInstance().appComponent.apiService
                .getCustomJwtToken256(
                    MainApp.getInstance().getPreference("cptoken256", null),
                    params
                )
            }
        }.getOrElse {
            mProgressBar.dismiss()
            return@launch
        }

        with(response) {
            // A failed response or a missing body or data dismisses the dialog. Leaving the with
            // block also ends the coroutine, since nothing follows it.
            if (body() == null || !isSuccessful || body()!!.data == null) {
                mProgressBar.dismiss()
                return@with
            }
            val data = body()!!.data!!


            // A returned replacement token is stored, so the next request sends it.
            if (data.jwtTokenNew != null) MainApp.getInstance()
                .putPreference("cptoken256", data.jwtTokenNew)

            val status = data.testState
            /*check for NOT_STARTED*/
            val testStatus: QuizStatus
            // NOT_STARTED is accepted only inside [startTime, attemptEnabledTime). With start 1000
            // and attemptBefore 2000, a network time of 1500 starts the test, while 2500 falls
            // through to the last branch and stops. INCOMPLETE is accepted only before endTime,
            // and COMPLETED at any time.
            if (status.equals("NOT_STARTED", ignoreCase = true) &&
                NetworkTime.getCurrentTime().let { now -> startTime <= now && now < attemptEnabledTime }
            ) {
                testStatus = QuizStatus.NOT_STARTED
            } else if (status.equals(
                    "INCOMPLETE",
                    ignoreCase = true
                ) && endTime > NetworkTime.getCurrentTime()
            ) {
                testStatus = QuizStatus.IN_PROGRESS
            } else if (status.equals("completed", ignoreCase = true)) {
                testStatus = QuizStatus.COMPLETED
            } else {
                mProgressBar.dismiss()
                return@launch
            }

            // The live session syncs state on every question, starts itself at startTime, submits
            // at endTime and makes results available at resultEnabledTime. Questions use the
            // signed URLs from the response, while results come from the regular server.
            val sessionInitDetails = QuizSessionInitDetails(
                mappingId = quizInitDetails.mappingId,
                packageId = quizInitDetails.packageId,
                isFirstAttempt = true,
                isReattempt = false,
                fetchResultOnSubmit = false,
                sessionEnforcingPolicy = SessionEnforcingPolicy.STATUS_ONLY,
                timerRunningPolicy = TimerRunningPolicy.PAUSE_NOT_ALLOWED,
                status = testStatus,
                serverSyncPolicy = QuizStateServerSyncPolicy.EVERY_QUESTION,
                autoStartPolicy = AutoStartPolicy.At(startTime),
                autoSubmitPolicy = AutoSubmitPolicy.At(endTime),
                resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableAt(resultEnabledTime),
                serverType = ServerType.FixedMock(
                    data.getSignedUrl,
                    data.postSignedUrl?.let { AppQuizMapper.toPostUrl(it) }
                ),
                resultServer = ServerType.Regular
            )


            // The dialog is dismissed before the quiz activity opens.
            mProgressBar.dismiss()
            QuizActivity.startQuizWithCallback(
                context = activity,
                quizSessionInitDetails = sessionInitDetails,
                quizInitDetails = quizInitDetails,
                analyticalData = AnalyticalData(),
                resultCallback = {
                    val quizDetails =
                        QuizCoreHandler.getInstance()
                            .getQuizDetails(
                                quizInitDetails.mappingId,
                                quizInitDetails.packageId
                            )

                    quizDetails?.let {
                        // Sends the status code stored after the quiz ends; nothing is sent when
                        // no details are found.
                        result.success(toStatusCode(it.quizStatus))
                    }
                }
            )


        }
        }


    }
}
