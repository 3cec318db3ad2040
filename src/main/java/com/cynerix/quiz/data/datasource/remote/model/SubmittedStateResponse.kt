package com.cynerix.quiz.data.datasource.remote.model

/** A submitted session as the server kept it: chosen sections, answers and difficulty ratings. */
data class SubmittedStateResponse(
    val sectionIds: List<Int>? = null,
    val questionStates: SubmittedQuestions? = null,
    val savedState: SavedState? = null,
)

data class SubmittedQuestions(val questions: List<QuestionStateResponse>? = null)

data class SavedState(val difficulties: Map<String, DifficultyState>? = null)

data class DifficultyState(val difficulty: String? = null, val ratings: List<DifficultyRating> = emptyList())

data class DifficultyRating(val rating: Float = 0f)
