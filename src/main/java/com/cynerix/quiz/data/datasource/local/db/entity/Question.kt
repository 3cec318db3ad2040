package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType

/**
 * The saved state of one question in one session (table question_state): chosen option, typed or
 * file answer, flag, review mark, bookmark, time taken.
 */
@Entity(tableName = "question_state")
data class Question(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "quizSessionId") val sessionId: Long,
    val questionId: Long = 0,
    @ColumnInfo(name = "reattempt") val isReattempt: Boolean = false,
    val selectedOption: Int? = null,
    val timeTaken: Long = 0,
    val isFlagged: Boolean = false,
    val markedForReview: Boolean = false,
    val reviewedAt: Long? = null,
    val bookmarkedAt: Long? = null,
    @ColumnInfo(name = "selectedAnswerValue") val answer: String? = null,
    val answerFilePath: String? = null,
    @ColumnInfo(name = "selectedAnswerType") val answerType: DTBAnsType? = null,
    val questionNumber: Int = 1,
    @ColumnInfo(name = "explicitlySetVisitedAt") val visitedAt: Long = 0,
    @ColumnInfo(name = "isQuestionReported") val isReported: Boolean = false,
    val isUpdated: Boolean = false
) {
    val isReviewed: Boolean get() = markedForReview || reviewedAt != null
    val isBookmarked: Boolean get() = bookmarkedAt != null
}
