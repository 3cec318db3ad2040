package com.cynerix.quiz.core.models

/**
 * Events the quiz engine reports (to the app's analytics through the bridge and AnalyticsTracker).
 */
sealed class AnalyticsEvents {
    data class QuizSubmitted(val topicId: String?, val reward: Float, val liveId: Long) : AnalyticsEvents()

    data class BookmarkToggled(val questiondId: Long, val isBookmarked: Boolean, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class QuestionSubmitted(val sessionId: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ButtonClick(val name: String, val elapsedTime: Long, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class TestProceedEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class AutoStartScheduledEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class AutoStartTriggeredEvent(val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class TestInstructionViewEvent(val language: String, val analyticalData: AnalyticalData) : AnalyticsEvents()

    data class ScreenView(val screenName: String, val analyticalData: AnalyticalData) : AnalyticsEvents()
}
