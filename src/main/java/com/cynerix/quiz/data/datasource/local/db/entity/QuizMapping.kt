package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.DatabaseView

/**
 * Which quiz a package's mapping id stands for (view package_quizzes over the quizzes rows).
 */
@DatabaseView(viewName = "package_quizzes", value = "SELECT packageId, mappingId, quizId FROM quizzes")
data class QuizMapping(
    val packageId: Long,
    val mappingId: Long,
    val quizId: Long
)
