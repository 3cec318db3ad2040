package com.cynerix.quiz.data.datasource.local.storage.model.saved

/** One question as kept in the plain saved data, its texts by language. */
data class SavedQuestion(
    val label: Map<String, String>,
    val questionRefId: String?,
    val subject: String?,
    val chapter: String?,
    val enQuestion: Map<String, SavedContent>,
    val enSolution: Map<String, SavedContent>,
    val options: List<Option>,
    val enHint: Map<String, SavedContent>,
    val weight: Float?,
    val score: Float,
    val difficultyLevel: String?,
    val tags: List<String>?,
    val answer: String?,
    val hint: String?,
    val solution: String?,
    val source: String?,
    val questionId: String = "",
    val key: String? = null,
    val negativeScore: Float = 0F,
    val questionNumber: Int = 0,
    val type: String? = null,
    val formatTypes: List<String>? = null,
    val wordLimit: String? = null,
) {
    data class Option(val contents: Map<String, SavedContent>, val isCorrect: Boolean)
}
