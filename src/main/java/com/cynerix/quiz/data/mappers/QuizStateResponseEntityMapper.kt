/*
 * Converts quiz answers between the local Question entity and the remote quiz-state models. The
 * suspending toQuizQuestionStateRemote builds an upload payload. For answers stored as a local
 * file, it reads the file on the IO dispatcher and sends the contents as text. The two
 * toQuizStateEntity functions rebuild Question rows from server data, and each rebuilt row starts
 * with isUpdated set to false.
 */
package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.remote.model.QuestionStateResponse
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Question.toQuizQuestionStateRemote(quizPauseTime: Long? = null, timeRemainingWhenPaused: Long? = null,
                                       sectionSelectionState: List<Int>? = null, questionId:String, language:String): QuestionStateResponse {

    // This starts as the stored answer. For a local-file answer it becomes the file's text, or
    // null if the file is missing or can't be read.
    var answerValue = answer
    // Read file content if it is local
    if (answer != null && answerType == DTBAnsType.LOCAL_FILE) {
        withContext(Dispatchers.IO) {
            val file = File(answer!!)
            if (file.exists()) {
                try {
                    answerValue = file.reader().use { reader ->
                        val sb = StringBuilder()
                        // Read in chunks of at most 2000 chars; at least one so an empty file ends the loop
                        val charBuffer = CharArray(minOf(file.length(), 2000L).coerceAtLeast(1L).toInt())
                        var read = reader.read(charBuffer)
                        // read returns -1 at end of stream. For example, a 4500-byte ASCII file is
                        // read as 2000, 2000 and 500 chars, then -1 ends the loop.
                        while (read >= 0) {
                            sb.append(charBuffer, 0, read)
                            read = reader.read(charBuffer)
                        }
                        sb.toString()
                    }
                } catch (e: Exception) {
                    // Any read failure sends a null answer text instead of failing the whole
                    // conversion.
                    answerValue = null
                }
            }else{
                answerValue = null
            }
        }
    }

    return QuestionStateResponse(
        questionId = questionId,
        language = language,
        questionPosition = questionNumber.toString(),
        selectedOptionId = selectedOption ?: -1,
        isFlagged = if (isFlagged) 1 else 0,
        isMarkedForReview = isReviewed,
        isBookMarked = isBookmarked,
        marks = null,
        answerText = answerValue,
        isFile = answerType == DTBAnsType.ONLINE_FILE,
        questionStatus = if (selectedOption != null || answer != null) 1 else 0,
        quizPauseTime = quizPauseTime,
        timeRemainingWhenPaused = timeRemainingWhenPaused?.div(1000L),
        selectedSectionState = sectionSelectionState
    )
}

/**
 * Turns the -1 sentinel back into null. A missing or non-numeric timer or question id becomes 0,
 * and a missing qNumber becomes 1.
 */
fun QuestionStateResponse.toQuizStateEntity(sessionId: Long): Question {
    return Question(
        sessionId = sessionId,
        questionId = questionId?.toLongOrNull() ?: 0L,
        isUpdated = false,
        selectedOption = selectedOptionId.takeIf { it != -1 },
        timeTaken = questionTimer?.toLongOrNull() ?: 0L,
        isFlagged = isFlagged == 1,
        reviewedAt = markedForReviewAt,
        bookmarkedAt = bookmarkedAt,
        answer = answerText,
        answerFilePath = answerFilePath,
        answerType = if (isOnlineAnswer) DTBAnsType.ONLINE_FILE else DTBAnsType.TEXT,
        questionNumber = qNumber ?: 1
    )
}


/**
 * Applies the same mapping and defaults as the QuestionStateResponse version, here for a
 * QuizStateDto.
 */
fun QuizStateDto.toQuizStateEntity(sessionId: Long): Question {
    return Question(
        sessionId = sessionId,
        questionId = questionId?.toLongOrNull() ?: 0L,
        isUpdated = false,
        selectedOption = selectedOptionId.takeIf { it != -1 },
        timeTaken = (questionTimer?.toLongOrNull() ?: 0L),
        isFlagged = isFlagged == 1,
        reviewedAt = markedForReviewAt,
        bookmarkedAt = bookmarkedAt,
        answer = answerText,
        answerFilePath = answerFilePath,
        answerType = if (isOnlineAnswer) DTBAnsType.ONLINE_FILE else DTBAnsType.TEXT,
        questionNumber = qNumber ?: 1

    )
}
