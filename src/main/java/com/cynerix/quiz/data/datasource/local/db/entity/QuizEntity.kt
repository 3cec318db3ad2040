package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy

/**
 * A quiz of a package (table quizzes): one row per (mappingId, packageId).
 */
@Entity(tableName = "quizzes", indices = [Index(value = ["mappingId", "packageId"], unique = true)])
data class QuizEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "quizId") val id: Long = 0,
    val mappingId: Long,
    val packageId: Long,
    val title: String = "",
    val lcsTopicID: String? = null,
    val status: QuizStatus = QuizStatus.NOT_STARTED,
    val quizDownloadUrl: String = "",
    val isCompleteResultAvailable: Boolean = false,
    val isCutoffClearRequired: Boolean = false,
    val quizCleared: Boolean = false,
    val difficultyLevel: String? = null,
    val showLatestResult: Boolean = false,
    val zipUpdatedAt: Long = 0,
    val questionReportEmail: String = "",
    @ColumnInfo(name = "questionInfoAdded") val isQuestionInfoAdded: Boolean = false,
    val omrTestType: String? = null,
    val retakeCount: Int = 0,
    val rewardPoints: Float = 0f,
    val currentState: String? = null,
    val reattemptPolicy: ReattemptPolicy = ReattemptPolicy.ALLOWED
) {
    val quizId: Long get() = id
}
