package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks and type of one question of a quiz (table question_info), written once when the quiz
 * data is first read.
 */
@Entity(tableName = "question_info")
data class QuestionInfo(
    @PrimaryKey val questionMappingId: Long,
    @ColumnInfo(name = "mappingId") val quizId: Long,
    val questionBankId: String?,
    val positiveMarks: Float,
    val negativeMarks: Float,
    val questionType: Int,
    val isReported: Boolean
) {
    val id: Long get() = questionMappingId
}
