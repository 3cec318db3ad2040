package com.cynerix.quiz.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cynerix.quiz.core.models.AnalyticsEvents
import com.cynerix.quiz.core.models.BridgeLaunchType
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.question.Question

/**
 * The quiz engine's way back into the host app (implemented by the app's
 * QuizCommunicationChannelImpl): events, bookmarks, quiz status, screens the app owns.
 * The engine's screens call some of these under their own names; those delegate below.
 */
interface BridgeLauncher {
    suspend fun isTestPassEligible(packageId: Long): Boolean
    fun handleEvent(event: AnalyticsEvents)
    fun showDeviceDialog(activity: FragmentActivity, deviceName: String)
    suspend fun isLastSessionOnResultScreen(packageId: Long): Boolean
    fun logError(throwable: Throwable)
    fun logMessage(message: String)
    fun createLaunchIntent(launchType: BridgeLaunchType, context: Context): Intent
    suspend fun getTopicData(topicId: String): TopicData?
    fun getBitmapUri(context: Context, bitmap: Bitmap): Uri
    suspend fun updateUserLiked(liked: Boolean, topicId: String)
    suspend fun onQuizDownloaded(quizDetails: QuizDetails)
    suspend fun onQuizUpdated(quizDetails: QuizDetails, force: Boolean)
    suspend fun setBookmark(
        question: Question,
        languageId: String,
        currentlyBookmarked: Boolean,
        isCalculator: Boolean,
        testId: Long?,
        videoSolutionAvailable: Boolean
    )
    suspend fun isBookmarked(questionId: Long): Boolean
    suspend fun addStorefrontPackage(quizDetails: QuizDetails, extraData: Bundle?)

    fun handleQuizEvent(event: AnalyticsEvents) = handleEvent(event)

    fun createIntent(launchType: BridgeLaunchType, context: Context): Intent = createLaunchIntent(launchType, context)

    fun saveBitmapToUri(context: Context, bitmap: Bitmap): Uri = getBitmapUri(context, bitmap)

    suspend fun onQuizStatusChanged(quizDetails: QuizDetails, force: Boolean) = onQuizUpdated(quizDetails, force)

    suspend fun onQuizDetailsUpdated(quizDetails: QuizDetails) = onQuizUpdated(quizDetails, false)

    suspend fun launchQuiz(quizDetails: QuizDetails) = onQuizDownloaded(quizDetails)

    suspend fun updateLike(liked: Boolean, topicId: String) = updateUserLiked(liked, topicId)

    suspend fun getCachedTopicData(topicId: String): TopicData? = getTopicData(topicId)
}
