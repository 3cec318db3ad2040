/*
 * Opens a fixed-time mock test after asking the server for its current state. Callers pass quiz
 * data to fetchLiveTestState, or an announcement to fetchFromAnnouncement, which builds a
 * StorefrontQuizData and forwards it. fetchLiveTestState throttles repeat calls and stores its
 * context in companion fields. It then requests a fresh token and the test state, and by that
 * state and network time logs an analytics event and calls startQuizSession. startQuizSession
 * reads parentPackageId, packageName and sourceTag from those companion fields, so it must run
 * after fetchLiveTestState has set them.
 */
package com.cynerix.modules.storefront.helper

import android.app.Activity
import android.os.SystemClock

import com.cynerix.app.MainApp
import com.cynerix.app.quiz.AppQuizMapper
import com.cynerix.app.quiz.getPackageQuizInitDetails
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.ivs.common.launchOnMainScope
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.quiz.FixedMockTestStateData
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.models.AnalyticalData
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
import com.cynerix.quiz.ui.activity.QuizActivity
import com.cynerix.analytics.Analytics

class LiveTestHelper {

    /**
     * All state sits in the companion, so every caller in the process shares it and each fetch
     * overwrites the values left by the one before.
     */
    companion object {

        /**
         * Set from quizData.getMappingId() on each fetch and sent as the mappingId query value;
         * null is sent as an empty string.
         */
        private var mappingId: String? = null
        private var quizData: StorefrontQuizData? = null
        private var parentPackageId: String? = null
        private var packageName: String? = null
        private var groupId: String? = null
        private var sourceTag: String? = null

        /**
         * elapsedRealtime of the latest accepted fetch; 0 means none yet, which lets the first
         * call through.
         */
        private var lastFetchTime: Long = 0

        /**
         * The test's kept answers are wiped for every status, including a resume, so a resumed
         * attempt reads its state from the server.
         */
        private fun startQuizSession(activity: Activity, packageId: String?, quizData: StorefrontQuizData, fixedMockTestStateData: FixedMockTestStateData, status: QuizStatus) {

            // The mapping and package ids given to the session come from this converted object,
            // not straight from quizData.
            val quiz = getPackageQuizInitDetails(quizData)

            // isFirstAttempt is always true here. The test auto-starts at attemptBeforeTime,
            // auto-submits at fixedMockSubmitTime and exposes results at fixedMockResultTime.
            // State syncs after every question to the fixed-mock server, built from the signed GET
            // URL and, when present, the POST URL mapped by AppQuizMapper.toPostUrl. Results come
            // from the regular server.
            val quizSessionInitDetails = QuizSessionInitDetails(
                    mappingId = quiz.mappingId,
                    packageId = quiz.packageId,
                    isFirstAttempt = true,
                    status = status,
                    sessionEnforcingPolicy = SessionEnforcingPolicy.STATUS_ONLY,
                    timerRunningPolicy = TimerRunningPolicy.PAUSE_NOT_ALLOWED,
                    serverSyncPolicy = QuizStateServerSyncPolicy.EVERY_QUESTION,
                    autoStartPolicy = AutoStartPolicy.At(quizData.attemptBeforeTime),
                    autoSubmitPolicy = AutoSubmitPolicy.At(quizData.fixedMockSubmitTime),
                    resultAvailabilityPolicy = ResultAvailabilityPolicy.AvailableAt(quizData.fixedMockResultTime),
                    serverType = ServerType.FixedMock(fixedMockTestStateData.getSignedUrl, fixedMockTestStateData.postSignedUrl?.let { AppQuizMapper.toPostUrl(it) }),
                    resultServer = ServerType.Regular
            )

            // delete the test's kept answers
            ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(quizData.mappingId, EnvironmentManager.getPackageId())

            // The analytics context comes from the companion fields that fetchLiveTestState set,
            // not from this method's parameters.
            QuizActivity.startQuiz(activity, quizSessionInitDetails, quiz, AnalyticalData(parentPackageId = parentPackageId, packageName = packageName, sourceScreen = sourceTag))
        }

        /**
         * Nothing is returned; every effect happens inside the launched block once the response
         * arrives. A failed response, an unknown state or a time outside a window ends without
         * opening anything or telling the caller.
         */
        fun fetchLiveTestState(activity: Activity, packageId: String?, quizData: StorefrontQuizData, parentPackageId: String?, packageName: String?, groupId: String?, forAnnouncement: Boolean, sourceTag: String?) {
            // ignore repeated calls within one second
            if (lastFetchTime != 0L && lastFetchTime + 1000 > SystemClock.elapsedRealtime()) {
                return
            }
            // The time is stored before the request, so a failed or ignored fetch still blocks
            // calls for a second. Example: a fetch accepted at 5000 ms makes a call at 5600
            // return, since 6000 > 5600, while a call at 6000 proceeds.
            lastFetchTime = SystemClock.elapsedRealtime()

            mappingId = quizData.getMappingId()
            // The parameters shadow the companion fields, so the class name is needed to write to
            // them.
            LiveTestHelper.quizData = quizData
            LiveTestHelper.parentPackageId = parentPackageId
            LiveTestHelper.packageName = packageName
            LiveTestHelper.groupId = groupId
            LiveTestHelper.sourceTag = sourceTag

            val queryMap = HashMap<String?, String?>()
            queryMap["packageId"] = EnvironmentManager.getPackageId()
            queryMap["mappingId"] = mappingId ?: ""
            launchOnMainScope {
                // The stored cptoken256 token, or null if none is stored, is sent together with
                // the package and mapping ids.
                val response = MainApp.getInstance().getApiProvider().apiService.getCustomJwtToken256(MainApp.getInstance().getPreference("cptoken256", null), queryMap)
                val responseBody = response.body()
                if (responseBody == null || !response.isSuccessful) {
                    return@launchOnMainScope
                }

                if (responseBody.data == null) {
                    return@launchOnMainScope
                }

                // A rotated token is saved before the state is examined, so it is kept even when
                // no test opens.
                if (responseBody.data.jwtTokenNew != null) {
                    MainApp.getInstance().putPreference("cptoken256", responseBody.data.jwtTokenNew)
                }

                // States are matched ignoring case; any other value falls through and does
                // nothing.
                if (responseBody.data.testState.equals("NOT_STARTED", true)) {

                    if (forAnnouncement) {
                        // Opens only when fixedMockTestStartTime <= now < attemptBeforeTime by
                        // network time. With a start of 1000 and attemptBefore of 2000, now 1500
                        // opens the test and now 2000 does not.
                        if (quizData.fixedMockTestStartTime <= NetworkTime.now() && quizData.attemptBeforeTime > NetworkTime.now()) {
                            Analytics.trackQuizEvent("starttest_announcement_clicked", parentPackageId, null, quizData, "paid", packageName, null, "announcement_banner", 0, "", "purchased", null)
                            startQuizSession(activity, packageId, quizData, responseBody.data, QuizStatus.NOT_STARTED)
                        }
                    } else {

                        // A listing click opens the test only once fixedMockTestStartTime is
                        // reached and before attemptBeforeTime, as on the announcement path.
                        if (quizData.fixedMockTestStartTime <= NetworkTime.now() && quizData.attemptBeforeTime > NetworkTime.now()) {
                            Analytics.trackQuizEvent("starttest_listing_clicked", parentPackageId, null, quizData, "paid", packageName, null, "ppc_test_listing", 0, "", "purchased", null)
                            startQuizSession(activity, packageId, quizData, responseBody.data, QuizStatus.NOT_STARTED)
                        }
                    }

                } else if (responseBody.data.testState.equals("INCOMPLETE", true)) {
                    // A started attempt resumes with IN_PROGRESS status only while network time is
                    // before fixedMockSubmitTime; the event name follows forAnnouncement.
                    if (quizData.fixedMockSubmitTime > NetworkTime.now()) {
                        if (forAnnouncement) {
                            Analytics.trackQuizEvent("resumetest_announcement_clicked", parentPackageId, null, quizData, "paid", packageName, null, "announcement_banner", 0, "", "purchased", null)
                        } else {
                            Analytics.trackQuizEvent("resumetest_listing_clicked", parentPackageId, null, quizData, "paid", packageName, null, "ppc_test_listing", 0, "", "purchased", null)
                        }
                        startQuizSession(activity, packageId, quizData, responseBody.data, QuizStatus.IN_PROGRESS)
                    }

                } else if (responseBody.data.testState.equals("COMPLETED", true)) {
                    // No time window applies here, and the listing event and source are logged
                    // whatever forAnnouncement is.
                    Analytics.trackQuizEvent("showresult_listing_clicked", parentPackageId, null, quizData, "paid", packageName, null, "ppc_test_listing", 0, "", "purchased", null)
                    startQuizSession(activity, packageId, quizData, responseBody.data, QuizStatus.COMPLETED)
                }
            }

        }

        /**
         * testData must hold at least one entry, and only the first is used. The forward passes a
         * null packageId and forAnnouncement true, so the NOT_STARTED and INCOMPLETE branches log
         * announcement events.
         */
        fun fetchFromAnnouncement(activity: BaseActivity, announcementData: AnnouncementData) {
            val quizData = announcementData.testData[0]

            val storefrontQuizData = StorefrontQuizData(quizData.mappingId.toString(), EnvironmentManager.getPackageId(),
                    quizData.title, quizData.contentLink, quizData.mappingId.toString())
            storefrontQuizData.setStatus(announcementData.status)
            // Missing values become 0 or false. With attemptBeforeTime 0, the check
            // attemptBeforeTime > now fails for any positive network time, so a not-started test
            // will not open. Likewise, a fixedMockSubmitTime of 0 stops an incomplete test from
            // resuming.
            storefrontQuizData.attemptBeforeTime = quizData.attemptBeforeTime ?: 0L
            storefrontQuizData.setCalculator(quizData.isCalculator ?: false)
            storefrontQuizData.fixedMockResultTime = quizData.fixedMockResultTime ?: 0L
            storefrontQuizData.fixedMockSubmitTime = quizData.fixedMockSubmitTime ?: 0L
            storefrontQuizData.setCutOffMarks(quizData.cutOffMarks ?: 0f)
            storefrontQuizData.liveTest = quizData.liveTest ?: false
            storefrontQuizData.setNoOfQuestions(quizData.noOfQuestions ?: 0)
            storefrontQuizData.testCategory = quizData.testCategory ?: 0
            storefrontQuizData.fixedMockTestStartTime = quizData.fixedMockTestStartTime ?: 0L

            // Reuses the companion values from the previous fetch, which may still be null.
            fetchLiveTestState(activity, null, storefrontQuizData, parentPackageId, packageName, groupId, true, sourceTag)
        }
    }
}
