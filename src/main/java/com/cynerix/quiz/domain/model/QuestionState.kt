package com.cynerix.quiz.domain.model

/**
 * What the user has done on one question of a session: the picked option(s) of a choice question
 * ([EvaluatedAnswer], [EvaluatedMultiAnswer]) or the typed answer of a fill-in question
 * ([ChoiceQuestionState], [MultiChoiceQuestionState], [NumericQuestionState]), with the time spent,
 * the review mark, the visit time, the saved (bookmark) flag and, once evaluated, [isCorrect].
 */
sealed class QuestionState {
    abstract val questionId: Long
    abstract val isSaved: Boolean
    abstract val timeSpent: Long
    abstract val markedForReview: Boolean
    abstract val visitedAt: Long
    abstract val isCorrect: Boolean?
    abstract val lastSelectedOptionId: Int?

    /** True once an option is picked or an answer typed. */
    abstract fun isAttempted(): Boolean

    /** The same state with its answer cleared (time, review mark and visit kept). */
    fun withoutResponse(): QuestionState = when (this) {
        is EvaluatedAnswer -> copy(selectedOption = null)
        is EvaluatedMultiAnswer -> copy(selectedOptions = emptySet())
        is ChoiceQuestionState -> copy(answer = null)
        is MultiChoiceQuestionState -> copy(answer = null)
        is NumericQuestionState -> copy(answer = null)
    }

    val isAnswered: Boolean get() = isAttempted()
    val answered: Boolean get() = isAttempted()
    val visited: Boolean get() = visitedAt != 0L
    val review: Boolean get() = markedForReview

    /** The question is marked for review (the review button toggles this). */
    fun isEvaluated(): Boolean = markedForReview

    val hasUserTime: Boolean get() = timeSpent > 0L
    val userTime: Long get() = timeSpent
    fun getTime(): Long = timeSpent
}

/** A single-answer option question; [selectedOption] is the picked option's index. */
data class EvaluatedAnswer(
    val selectedOption: Int?,
    override val isSaved: Boolean = false,
    override val questionId: Long = 0L,
    override val isCorrect: Boolean? = null,
    override val markedForReview: Boolean = false,
    override val lastSelectedOptionId: Int? = null,
    override val timeSpent: Long = 0L,
    override val visitedAt: Long = 0L,
) : QuestionState() {
    override fun isAttempted(): Boolean = selectedOption != null
}

/** A multiple-answer option question; [selectedOptions] are the picked options' indices. */
data class EvaluatedMultiAnswer(
    val selectedOptions: Set<Int> = emptySet(),
    override val isSaved: Boolean = false,
    override val questionId: Long = 0L,
    override val isCorrect: Boolean? = null,
    override val markedForReview: Boolean = false,
    override val lastSelectedOptionId: Int? = null,
    override val timeSpent: Long = 0L,
    override val visitedAt: Long = 0L,
) : QuestionState() {
    override fun isAttempted(): Boolean = selectedOptions.isNotEmpty()
}

/** A fill-in question answered by one of a list of words. */
data class ChoiceQuestionState(
    val answer: String? = null,
    override val isSaved: Boolean = false,
    override val questionId: Long = 0L,
    override val isCorrect: Boolean? = null,
    override val markedForReview: Boolean = false,
    override val lastSelectedOptionId: Int? = null,
    override val timeSpent: Long = 0L,
    override val visitedAt: Long = 0L,
) : QuestionState() {
    override fun isAttempted(): Boolean = !answer.isNullOrEmpty()
}

/** A fill-in question answered by a number within a range. */
data class MultiChoiceQuestionState(
    val answer: String? = null,
    override val isSaved: Boolean = false,
    override val questionId: Long = 0L,
    override val isCorrect: Boolean? = null,
    override val markedForReview: Boolean = false,
    override val lastSelectedOptionId: Int? = null,
    override val timeSpent: Long = 0L,
    override val visitedAt: Long = 0L,
) : QuestionState() {
    override fun isAttempted(): Boolean = !answer.isNullOrEmpty()
}

/** A fill-in question answered by one of a list of numbers. */
data class NumericQuestionState(
    val answer: String? = null,
    override val isSaved: Boolean = false,
    override val questionId: Long = 0L,
    override val isCorrect: Boolean? = null,
    override val markedForReview: Boolean = false,
    override val lastSelectedOptionId: Int? = null,
    override val timeSpent: Long = 0L,
    override val visitedAt: Long = 0L,
) : QuestionState() {
    override fun isAttempted(): Boolean = !answer.isNullOrEmpty()
}
