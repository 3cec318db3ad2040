package com.cynerix.quiz.data.datasource.remote.model

/** One question's state as the server takes it in a session sync. */
data class QuestionState(
    val question_id: String,
    val status: Int,
    val time_spent: Long,
    val marked_for_review: Boolean,
    val is_correct: Boolean?,
    val lastSelectedOptionId: Int?,
    val selected_answer: List<Int>,
)
