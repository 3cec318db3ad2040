package com.cynerix.quiz.data.datasource.local.storage.model.saved

/**
 * The exam a quiz is linked to, as kept in the quiz folder's "linkedExamId" file, with the time it
 * was saved (the repository fetches it again after an hour).
 */
data class SavedLinkedExam(
    val examId: String?,
    val savedAt: Long
)
