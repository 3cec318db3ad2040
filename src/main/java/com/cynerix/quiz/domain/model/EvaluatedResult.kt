package com.cynerix.quiz.domain.model

/**
 * The evaluated result of a submitted session, as the result screen shows it.
 */
sealed class EvaluatedResult {
    /** Scored: the user's score, rank card, topper and average scores, totals and sections. */
    data class Evaluation(
        val userScore: AnswerStats?,
        val rankInfo: ScoreCard?,
        val topperScore: AnswerStats?,
        val averageScore: AnswerStats?,
        val totals: TimeTaken,
        val percentage: Int?,
        val accuracy: ScoreRecord,
        val sections: List<QuestionResult>,
        val toppers: List<TopperEntry>,
        val answerMap: Map<Long, Any?>,
        val rank: Long?,
        val totalQuestions: Int?,
        val mockName: String?,
        val expertNote: String? = null
    ) : EvaluatedResult()

    /** The result is published later, at [endTime]. */
    data class Running(val endTime: Long) : EvaluatedResult()

    data class Awaited(val availableAt: Long?) : EvaluatedResult()

    object Hidden : EvaluatedResult()

    object Unavailable : EvaluatedResult()

    object Empty : EvaluatedResult()
}

/** Counts and score of one scope (the test, a section, the topper, the average). */
data class AnswerStats(
    val score: Float = 0F,
    val negativeScore: Float = 0F,
    val timeSpent: Long? = null,
    val correct: Float = 0F,
    val incorrect: Float = 0F,
    val skipped: Float = 0F,
    val notAttempted: Float = 0F,
    val notVisited: Float = 0F,
    val subjectiveCount: Float = 0F
) {
    constructor(
        score: Float,
        negativeScore: Float,
        timeSpent: Float?,
        correct: Float,
        incorrect: Float,
        skipped: Float,
        notAttempted: Float,
        notVisited: Float
    ) : this(score, negativeScore, timeSpent?.toLong(), correct, incorrect, skipped, notAttempted, notVisited, 0F)

    constructor(
        score: Float,
        timeTaken: Long,
        correct: Float,
        incorrect: Float,
        skipped: Float,
        notAttempted: Float = 0F,
        notVisited: Float = 0F
    ) : this(score, 0F, timeTaken, correct, incorrect, skipped, notAttempted, notVisited, 0F)

    val timeTaken: Long get() = timeSpent ?: 0L

    val totalQuestions: Float get() = correct + incorrect + skipped + notAttempted

    fun copy(timeTaken: Long): AnswerStats = copy(timeSpent = timeTaken)

    operator fun plus(other: AnswerStats) = AnswerStats(
        score + other.score,
        negativeScore + other.negativeScore,
        if (timeSpent == null && other.timeSpent == null) null else timeTaken + other.timeTaken,
        correct + other.correct,
        incorrect + other.incorrect,
        skipped + other.skipped,
        notAttempted + other.notAttempted,
        notVisited + other.notVisited,
        subjectiveCount + other.subjectiveCount
    )
}

/** Maximum marks, total time (ms) and attempted questions of a scope. */
data class TimeTaken(val maxMarks: Float = 0F, val timeTaken: Long = 0L, val attempted: Float = 0F) {
    val totalTime: Long get() = timeTaken

    operator fun plus(other: TimeTaken) =
        TimeTaken(maxMarks + other.maxMarks, timeTaken + other.timeTaken, attempted + other.attempted)
}

/** Percentile, position among all candidates and whether the rank is still hidden. */
data class ScoreCard(
    val accuracy: Float?,
    val rank: Int?,
    val totalCandidates: Int?,
    val isPredicted: Boolean
) {
    val percentile: Float? get() = accuracy
    val position: Int? get() = rank
}

/** Accuracy of the user, the topper and the average. */
data class ScoreRecord(val userAccuracy: Float?, val topperAccuracy: Float?, val averageAccuracy: Float?)

/** One section of the result. */
data class QuestionResult(
    val order: Int,
    val partNumber: Int?,
    val name: String,
    val userScore: AnswerStats,
    val sectionId: String?,
    val topperScoreOrNull: AnswerStats?,
    val averageScore: AnswerStats?,
    val accuracy: ScoreRecord,
    val totals: TimeTaken,
    val negativeMarks: Float?,
    val percentile: Float?,
    val weightPercentage: Float?,
    val timeScore: Float?,
    val paperName: String? = null,
    val partCount: Int? = null
) {
    val topperScore: AnswerStats get() = topperScoreOrNull ?: AnswerStats()
}

/** One line of the toppers' list. */
data class TopperEntry(val name: String?, val score: Float?, val rank: Int, val isCurrentUser: Boolean)
