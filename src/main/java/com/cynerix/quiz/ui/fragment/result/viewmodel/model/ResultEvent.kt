package com.cynerix.quiz.ui.fragment.result.viewmodel.model

import android.graphics.Bitmap
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.ui.models.UiText

/** What the result screen's view model asks the screen to do. */
sealed class ResultEvent {
    object Close : ResultEvent()
    data class ShowTestPrimePopUp(val linkedExamId: String) : ResultEvent()
    data class ReattemptWithTestPrime(val linkedExamId: String) : ResultEvent()
    object ShowReattemptDialog : ResultEvent()
    data class StartReattempt(val mappingId: Long, val sessionInitDetails: QuizSessionInitDetails) : ResultEvent()
    data class ShareQuiz(
        val quizCode: String,
        val subject: String,
        val qrCodeImageUrl: String?,
        val score: String,
        val imageBitmap: Bitmap?,
        val name: UiText
    ) : ResultEvent()
    class ShareScore(val analyticalData: () -> AnalyticalData) : ResultEvent()
    data class ShowMessage(val message: UiText, val isError: Boolean = true) : ResultEvent()
    object OpenSolutions : ResultEvent()
    object OpenVideoSolutions : ResultEvent()
    data class Rating(val rating: Int) : ResultEvent()
    data class OpenComments(val topicData: TopicData) : ResultEvent()
}
