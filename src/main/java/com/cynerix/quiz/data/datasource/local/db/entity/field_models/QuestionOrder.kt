package com.cynerix.quiz.data.datasource.local.db.entity.field_models

/**
 * The order in which the server lays out a session's questions (question ids), kept in the
 * session's questionOrder column as one comma-separated text.
 */
data class QuestionOrder(val questionIds: List<String>) {
    fun toColumn(): String = questionIds.joinToString(",")

    companion object {
        fun fromColumn(value: String?): QuestionOrder? =
            value?.let { QuestionOrder(if (it.isEmpty()) emptyList() else it.split(",")) }
    }
}
