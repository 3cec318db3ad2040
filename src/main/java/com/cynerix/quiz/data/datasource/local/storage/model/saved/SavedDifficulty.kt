package com.cynerix.quiz.data.datasource.local.storage.model.saved

/**
 * A question's difficulty and the rating given to it, as kept in the quiz folder's difficulty map.
 */
data class SavedDifficulty(
    val difficulty: String?,
    val rating: Float
)
