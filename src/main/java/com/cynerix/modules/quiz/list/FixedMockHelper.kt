/*
 * Decides how a fixed mock test is opened, either as a web page or in the native quiz screen,
 * based on the server's test state and the submit deadline. It also builds the session settings
 * that each path passes on. launchFpm saves any new token from the state response and then chooses
 * a path. A NOT_STARTED test before its submit time opens the web view. An INCOMPLETE test before
 * its submit time runs the quiz as in progress, or as completed if the local quiz store already
 * says so. Every other case runs the quiz as completed. The Java entry points run these suspend
 * functions in the activity's lifecycleScope, so they are cancelled along with that lifecycle.
 */
package com.cynerix.modules.quiz.list

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.cynerix.app.MainApp
import com.cynerix.app.quiz.AppQuizMapper
import com.cynerix.db.ContentDatabase
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.quiz.FixedMockTestStateData
import com.cynerix.modules.quiz.FixedMockTestStateResponse
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.quiz.core.handlers.QuizCoreHandler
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
import com.cynerix.quiz.ui.activity.QuizActivity

import kotlinx.coroutines.launch

object FixedMockHelper {

    /**
     * Puts the whole storefront item into the bundle under a single key, tagged with a fixed
     * content type. Every launch path in this object sends this analytics object.
     */
    private fun createAnalyticalData(mappingId: Long, data: StorefrontQuizData): AnalyticalData =
        AnalyticalData(
            contentType = "EVENTS",
            bundle = bundleOf("StorefrontQuizData" to data)
        )

    /**
     * Settings for reopening a stored attempt that is not the first: no session enforcement, a
     * timer that can pause, no server sync, and auto-submit only when the timer ends. An id that
     * fails to parse as a Long becomes 0. Both signed URLs are null when no state data is given.
     */
    private fun createOfflineSessionDetails(
        quizStatus: QuizStatus,
        quizData: StorefrontQuizData,
        fixedMockTestStateData: FixedMockTestStateData?,
    ) = QuizSessionInitDetails(
        mappingId = quizData.getMappingId().toLongOrNull() ?: 0L,
        packageId = quizData.fixedMockPkgId.toLongOrNull() ?: 0L,
        isFirstAttempt = false,
        status = quizStatus,
        sessionEnforcingPolicy = SessionEnforcingPolicy.NONE,
        timerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED,
        serverSyncPolicy = QuizStateServerSyncPolicy.OFFLINE,
        autoStartPolicy = AutoStartPolicy.None,
        autoSubmitPolicy = AutoSubmitPolicy.TimerEnd,
        resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableAt(quizData.fixedMockResultTime),
        serverType = ServerType.FixedMock(
            getSignedUrl = fixedMockTestStateData?.getSignedUrl,
            postUrl = fixedMockTestStateData?.postSignedUrl?.let { AppQuizMapper.toPostUrl(it) }
        ),
    )

    /**
     * Settings for the live first attempt: status-only enforcement, a timer that cannot pause, a
     * server sync after every question, and a forced submit at fixedMockSubmitTime. The post URL
     * is mapped only when postSignedUrl is present.
     */
    @JvmStatic
    fun createOnlineSessionDetails(
        status: QuizStatus,
        quizData: StorefrontQuizData,
        fixedMockTestStateData: FixedMockTestStateData?,
    ) = QuizSessionInitDetails(
        mappingId = quizData.getMappingId().toLongOrNull() ?: 0L,
        packageId = quizData.fixedMockPkgId.toLongOrNull() ?: 0L,
        isFirstAttempt = true,
        status = status,
        sessionEnforcingPolicy = SessionEnforcingPolicy.STATUS_ONLY,
        timerRunningPolicy = TimerRunningPolicy.PAUSE_NOT_ALLOWED,
        serverSyncPolicy = QuizStateServerSyncPolicy.EVERY_QUESTION,
        autoStartPolicy = AutoStartPolicy.None,
        autoSubmitPolicy = AutoSubmitPolicy.At(quizData.fixedMockSubmitTime),
        resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableAt(quizData.fixedMockResultTime),
        serverType = ServerType.FixedMock(
            getSignedUrl = fixedMockTestStateData?.getSignedUrl,
            postUrl = fixedMockTestStateData?.postSignedUrl?.let { AppQuizMapper.toPostUrl(it) }
        ),
    )

    suspend fun launchFpm(
        baseActivity: BaseActivity,
        quizData: StorefrontQuizData?,
        fixedMockTestStateResponse: FixedMockTestStateResponse,
        isFromListing: Boolean = true
    ) {
        // The token is saved before the null check, so it is stored even when quizData is missing.
        val fixedMockTestStateData = fixedMockTestStateResponse.data
        fixedMockTestStateData?.jwtTokenNew?.let {
            MainApp.getInstance().putPreference("cptoken256", it)
        }
        // With no quiz item or no state data there is nothing to launch, and the call returns
        // silently.
        if (quizData == null || fixedMockTestStateData == null) {
            return
        }
        val quizInitDetails = AppQuizMapper.toQuizInitDetails(quizData)
        // Branches are tried in order. For example, a NOT_STARTED test whose submit time has
        // passed fails the first test and falls to the else branch, so it opens as COMPLETED.
        when {
            // The comparison is strict, so a submit time equal to the current millisecond counts
            // as expired.
            fixedMockTestStateData.testState == "NOT_STARTED" &&
                    quizData.fixedMockSubmitTime > System.currentTimeMillis() -> openFpmWebView(
                testState = "NOT_STARTED",
                quizData = quizData,
                sessionInitDetails = createOnlineSessionDetails(QuizStatus.NOT_STARTED, quizData, fixedMockTestStateData),
                baseActivity = baseActivity,
                isFromListing = isFromListing,
                source = "study_material"
            )

            fixedMockTestStateData.testState == "INCOMPLETE" &&
                    quizData.fixedMockSubmitTime > System.currentTimeMillis() -> {
                // A null result, or any status other than COMPLETED, gives IN_PROGRESS below.
                val quizDetails = QuizCoreHandler.getInstance()
                    .getQuizDetails(quizInitDetails.mappingId, quizInitDetails.packageId)

                var quizSessionStatus =
                    if (quizDetails?.quizStatus == QuizStatus.COMPLETED) QuizStatus.COMPLETED else QuizStatus.IN_PROGRESS

                launchQuiz(
                    quizInitDetails = quizInitDetails,
                    status = quizSessionStatus,
                    quizData = quizData,
                    fixedMockTestStateData = fixedMockTestStateData,
                    context = baseActivity
                )
            }

            else -> launchQuiz(
                quizInitDetails = quizInitDetails,
                status = QuizStatus.COMPLETED,
                quizData = quizData,
                fixedMockTestStateData = fixedMockTestStateData,
                context = baseActivity
            )
        }
    }

    /**
     * Java callers cannot call a suspend function directly. This returns the launched Job instead.
     */
    @JvmStatic
    fun launchFpmJava(
        baseActivity: BaseActivity,
        quizData: StorefrontQuizData?,
        fixedMockTestStateResponse: FixedMockTestStateResponse,
        isFromListing: Boolean
    ) = baseActivity.lifecycleScope.launch {
        launchFpm(baseActivity, quizData, fixedMockTestStateResponse, isFromListing)
    }

    /**
     * A Java entry point to launchQuiz, run in the activity's lifecycleScope in the same way as
     * launchFpmJava.
     */
    @JvmStatic
    fun launchQuizJava(
        quizInitDetails: QuizInitDetails,
        status: QuizStatus,
        quizData: StorefrontQuizData,
        fixedMockTestStateData: FixedMockTestStateData?,
        baseActivity: BaseActivity
    ) = baseActivity.lifecycleScope.launch {
        launchQuiz(
            quizInitDetails = quizInitDetails,
            status = status,
            quizData = quizData,
            fixedMockTestStateData = fixedMockTestStateData,
            context = baseActivity
        )
    }

    suspend fun launchQuiz(
        quizInitDetails: QuizInitDetails,
        status: QuizStatus,
        quizData: StorefrontQuizData,
        fixedMockTestStateData: FixedMockTestStateData?,
        context: Context,
    ) {

        // The cursor is closed by use. A COMPLETED paid child row is inserted only when no row yet
        // exists for this mapping and package, so launching again adds no duplicates.
        if (ContentDatabase.getInstance().getPaidChildContent(quizData.mappingId, quizData.fixedMockPkgId).use { it.count } == 0) {
            ContentDatabase.getInstance().insertPaidChildContent(
                "t_p_child_paid",
                quizData.fixedMockPkgId,
                quizData.title,
                quizData.contentLink,
                quizData.mappingId,
                "COMPLETED",
                "0"
            )
        }

        // A completed test may reuse a stored session's own status. Every other status goes
        // straight to online details below.
        if (status == QuizStatus.COMPLETED) {
            val existingQuizSession =
                QuizCoreHandler.getInstance().getQuizSession(quizInitDetails.mappingId, quizInitDetails.packageId)

            // A stored session that is not a first attempt is reopened offline with its own status
            val sessionInitDetails = if (existingQuizSession?.isFirstAttempt == false) {
                createOfflineSessionDetails(existingQuizSession.status, quizData, fixedMockTestStateData)
            } else {
                createOnlineSessionDetails(status, quizData, fixedMockTestStateData)
            }

            QuizActivity.startQuiz(context, sessionInitDetails, quizInitDetails, createAnalyticalData(quizInitDetails.mappingId, quizData))
            return
        }

        // NOT_STARTED and IN_PROGRESS always use the online, synced, deadline-bound settings.
        val sessionInitDetails = createOnlineSessionDetails(status, quizData, fixedMockTestStateData)
        QuizActivity.startQuiz(context, sessionInitDetails, quizInitDetails, createAnalyticalData(quizInitDetails.mappingId, quizData))
        return
    }

    @JvmStatic
    fun openFpmWebView(
        testState: String,
        quizData: StorefrontQuizData,
        sessionInitDetails: QuizSessionInitDetails,
        baseActivity: BaseActivity,
        isFromListing: Boolean = true,
        source: String?
    ) {
        // Only a theme mode of 2 selects night. Any other value keeps day.
        var mode = "day"
        if (MainApp.getInstance().getThemeMode() == 2) {
            mode = "night"
        }
        // The base URL is joined to "fpm/" with no separator. For example, mappingId 42 in night
        // mode gives base + "fpm/42?platform=and&mode=night&from_app=1".
        val link =
            "${EnvironmentManager.getBaseUrl()}fpm/${quizData.mappingId}?platform=and&mode=$mode&from_app=1"

        val intent = Intent(baseActivity, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("intent_webpage_title", quizData.title)
        bundle.putString("intent_webpage_url", link)
        bundle.putString("testState", testState)
        bundle.putLong("result_time", quizData.fixedMockResultTime)
        bundle.putLong("submit_time", quizData.fixedMockSubmitTime)
        // The page receives the same init, session and analytics parcelables that
        // QuizActivity.startQuiz receives, plus the result, submit and start times.
        bundle.putParcelable("quizInitDetails", AppQuizMapper.toQuizInitDetails(quizData))
        bundle.putParcelable("quizSessionInitDetails", sessionInitDetails)
        val analyticalData = createAnalyticalData(sessionInitDetails.mappingId, quizData)
        bundle.putParcelable("analyticalData", analyticalData)
        // When not opened from the listing, the "screen" key is left out entirely rather than set
        // to another value.
        if (isFromListing)
            bundle.putString("screen", "event listing")
        bundle.putString("webviewType", "fixed-mock")
        bundle.putString("awardType", quizData.fixedMockPrizeType)
        bundle.putLong("startTime", quizData.fixedMockTestStartTime)
        intent.putExtras(bundle)
        baseActivity.startActivity(intent)
    }
}
