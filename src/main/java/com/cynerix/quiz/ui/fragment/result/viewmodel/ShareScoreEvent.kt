/*
 * Turns a screenshot URI into a share event. It needs rankStateMutable to hold a successful
 * Evaluation, builds score and rank texts from it, then sends a ResultEvent.Content to
 * eventChannel on viewModelScope.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.utils.QuizUtils
import com.cynerix.quiz.ui.fragment.result.viewmodel.model.ResultEvent
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.domain.model.EvaluatedResult

internal class ShareScoreEvent(private val model: ResultViewModel): ((android.net.Uri) -> Unit) {
  override fun invoke(uri: Uri) {
    shareScore(uri)
  }

  fun shareScore(uri: Uri) {
    val scoreData =
      model.rankStateMutable.value as? UiState.Success
        ?: return

    val evaluation = scoreData.data as? EvaluatedResult.Evaluation ?: return
    val answerStats = evaluation.answerStats
    val rank = evaluation.score?.rank ?: 0

    // Score has one decimal and total marks are truncated, so 37.5 out of 50.0 gives "37.5" and
    // "50".
    val userScore = UiText.FormattedText(
      StringRes.q_scorecard_format,
      arrayOf(String.format("%.1f", answerStats?.score), evaluation.marks.totalMarks.toInt().toString())
    )

    // A zero or missing rank gives empty text; rank 3 with total 120 nests "3" and "120" in the
    // score format.
    val userRank =
      if (rank == 0) UiText.PlainText("") else UiText.FormattedText(
        StringRes.q_scorecard_rank_format,
        arrayOf(
          UiText.FormattedText(
            StringRes.q_scorecard_format,
            arrayOf(
              rank.toString(),
              evaluation.score?.total.toString()
            )
          )
        )
      )


    model.viewModelScope.launch {
      val question = model.quizViewModel.attemptInfo.question
      val attemptHistory = model.quizViewModel.attemptInfo.attemptHistory
      val topicId =
        model.quizViewModel.quizDetails?.mappingId?.toString()
          ?: "1"
      val shareText = UiText.FormattedText(
        if (model.quizViewModel.attemptInfo
            .question == null
        ) StringRes.q_quiz_scorecard_sharing_message_no_attempt else StringRes.q_quiz_scorecard_sharing_message,
        args = arrayOf(
          userScore,
          userRank,
          model.quizViewModel.quizDetails?.title
            ?: ""
        )
      )
      model.eventChannel.send(
        ResultEvent.Content(
          question = question,
          attemptHistory = attemptHistory,
          topic = (model.lcsStateMutable.value as? TopicData)?.let { QuizUtils.toJson(it) },
          topicId = topicId,
          screenshotUri = uri,
          shareText = shareText
        )
      )
    }
  }

}
