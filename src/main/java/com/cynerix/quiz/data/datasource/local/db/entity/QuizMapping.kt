package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.Entity

/**
 * Which quiz a package's mapping id stands for (table package_quizzes).
 */
@Entity(tableName = "package_quizzes", primaryKeys = ["packageId", "mappingId"])
data class QuizMapping(
    val packageId: Long,
    val mappingId: Long,
    val quizId: Long
)
