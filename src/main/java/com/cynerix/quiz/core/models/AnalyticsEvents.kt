package com.cynerix.quiz.core.models

/**
 * Events the quiz engine reports (to the app's analytics through the bridge and AnalyticsTracker).
 */
sealed class AnalyticsEvents {
    data class QuizSubmitted(val topicId: String?, val reward: Float, val liveId: Long) : AnalyticsEvents()

    data class RatingSubmitted(val rating: Int, val language: String, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class BookmarkToggled(val questiondId: Long, val isBookmarked: Boolean, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class QuestionSubmitted(val sessionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ButtonClick(val name: String, val elapsedTime: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class TestProceedEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class AutoStartScheduledEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class AutoStartTriggeredEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class TestInstructionViewEvent(val language: String, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ScreenView(val screenName: String, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class VideoSolutionClicked(val questionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class VideoBack(val mappingId: Long, val playCount: Int, val duration: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class BackPressed(val mappingId: Long, val filters: String, val filterCount: Int, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class SolutionScreenExit(val sessionId: Long, val videoSolutionClicks: Int, val duration: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReattemptOnDuration(val sessionId: Long, val duration: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReattemptOffDuration(val sessionId: Long, val duration: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReattemptTurnedOn(val sessionId: Long, val clicks: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReattemptTurnedOff(val sessionId: Long, val clicks: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ClearResponseClicked(val sessionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class AutoSubmit(val timeSpent: Long, val sessionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReportClicked(val isSolutionMode: Boolean, val language: String, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class TestSummaryClicked(val sessionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OptionClicked(val mappingId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ResultCheckAfterSubmitEvent(val sessionId: Long) : AnalyticsEvents()

    data class AccuracyViewed(val delayTimeInFocus: Long, val sessionId: Long, val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class CorrectViewed(val delayTimeInFocus: Long, val sessionId: Long, val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class IncorrectViewed(val delayTimeInFocus: Long, val sessionId: Long, val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class TimeSpentViewed(val delayTimeInFocus: Long, val sessionId: Long, val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class RankRefreshClicked(val networkConnected: Boolean, val rank: Int, val percentile: Number, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ReattemptClicked(val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class ResultBackClicked(val sessionId: Long, val duration: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class LikeClicked(val like: Boolean, val analyticsData: AnalyticalData) : AnalyticsEvents()

    data class ReviewClicked(val quizId: Long?) : AnalyticsEvents()

    // The OMR answer-sheet screens.
    data class OmrScanStarted(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrRetakeStarted(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrScanSuccess(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrResumed(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrInvalidData(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrViewResults(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class OmrFeedbackOpened(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class FeedbackSubmitted(val analyticalData: AnalyticalData) : AnalyticsEvents()
}
