package com.cynerix.quiz.data.datasource.local.storage.model.saved

/** A quiz's video solutions (question id → links by quality), kept with the time they were saved. */
data class SavedVideoSolutions(
    val solutions: Map<Long, Map<String, String>>,
    val savedAt: Long
)
