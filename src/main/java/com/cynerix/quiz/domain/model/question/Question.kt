package com.cynerix.quiz.domain.model.question

import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.domain.model.QuizAnswer

/**
 * One question of a quiz as the question screens show it. [id] is its mapping id (the key of the
 * quiz's question maps and of its saved state), [questionId] the question's own id, and
 * [questionNumber] its 1-based place in the quiz. Contents are keyed by language.
 */
sealed class Question {
    abstract val id: Long
    abstract val questionId: Long
    abstract val questionNumber: Int
    abstract val positiveMarks: Float
    abstract val negativeMarks: Float
    abstract val questionContent: Map<String, QuestionContent>?
    abstract val instructionContent: Map<String, QuestionContent>?
    abstract val explanationContent: Map<String, QuestionContent>?

    /** The question's id under each key (language) its content comes in. */
    val keyIds: Map<String, Long> get() = questionContent?.keys?.associateWith { id }.orEmpty()
}

/** An option of an option question; its place in the question's list is its id. */
data class Option(val content: Map<String, QuestionContent>, val isCorrect: Boolean)

/** Options with one correct choice, shown with images or text. */
data class ImageQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val options: List<Option>,
) : Question()

/** Options of which several may be correct (chosen with check boxes). */
data class TextQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val options: List<Option>,
) : Question()

/** A blank filled with a word: any of [answers] is right. */
data class ChoiceQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val answers: List<String>,
) : Question()

/** A blank filled with a number inside the range [answers] (low to high). */
data class MultiChoiceQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val answers: Pair<Float, Float>?,
) : Question()

/** A blank filled with a number equal to one of [answers]. */
data class NumericQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val answers: List<Float>,
) : Question()

/**
 * A descriptive question answered in a text box or a file; [answer] is its key, if any, [formatTypes]
 * the editor's offered formats ("1" bold, "2" underline, "3" bullets, "4" numbers) and [wordLimit]
 * the limit's text.
 */
data class MatchQuestion(
    override val id: Long,
    override val questionId: Long,
    override val questionNumber: Int,
    override val positiveMarks: Float,
    override val negativeMarks: Float,
    override val questionContent: Map<String, QuestionContent>?,
    override val instructionContent: Map<String, QuestionContent>?,
    override val explanationContent: Map<String, QuestionContent>?,
    val answer: QuizAnswer?,
    val formatTypes: List<String>? = null,
    val wordLimit: String? = null,
) : Question()
