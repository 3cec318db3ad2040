package com.cynerix.quiz.data.datasource.remote.model

/**
 * One entry of a downloaded quiz's "data" file, keyed by language (or "meta" for the quiz's
 * metadata): the language's description text and question set, or the metadata fields.
 */
data class ReceivedItem(
    val text: String? = null,
    val questionSet: QuestionSet? = null,
    val totalTime: Long? = null,
    val totalMarks: Float? = null,
    val positiveMarks: Float? = null,
    val negativeMarks: Float? = null,
    val cutOffMarks: Float? = null,
    val canSkipSections: Boolean? = null,
    val allowCalculator: Boolean? = null,
    val sections: List<ReceivedSection>? = null,
) {
    data class QuestionSet(val items: List<QuestionItem>? = null)
}

/** A section of the quiz as the "meta" entry lists it. */
data class ReceivedSection(
    val id: Int = 0,
    val name: String? = null,
    val parentId: Int? = null,
    val parentName: String? = null,
    val compulsoryCount: Int? = null,
    val totalCount: Int? = null,
    val time: Long = 0,
    val questions: Int = 0,
    val marks: Float = 0F,
    val optionalQuestions: Int = 0,
)

/** One question of a language's question set. */
data class QuestionItem(
    val id: String = "",
    val qid: String? = null,
    val title: String? = null,
    val subject: String? = null,
    val topic: String? = null,
    val weight: Float? = null,
    val score: Float = 0F,
    val negativeScore: Float = 0F,
    val level: String? = null,
    val tags: List<String>? = null,
    val type: String? = null,
    val answer: String? = null,
    val hint: String? = null,
    val solution: String? = null,
    val source: String? = null,
    val questionText: String? = null,
    val explanation: String? = null,
    val hintText: String? = null,
    val label: String? = null,
    val options: List<OptionItem>? = null,
    val formatTypes: List<String>? = null,
    val wordLimit: String? = null,
)

/** An option of a question: its text and code (1 = a right answer, when the file says so). */
data class OptionItem(val text: String? = null, val code: Int = 0)
