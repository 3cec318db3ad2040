package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.domain.model.ChoiceQuestionState
import com.cynerix.quiz.domain.model.EvaluatedAnswer
import com.cynerix.quiz.domain.model.EvaluatedMultiAnswer
import com.cynerix.quiz.domain.model.MultiChoiceQuestionState
import com.cynerix.quiz.domain.model.NumericQuestionState
import com.cynerix.quiz.domain.model.QuestionState

/**
 * Between a question_state row and the [QuestionState] it holds. A single pick is the row's
 * selectedOption; several picks are stored as their indices joined by commas in
 * selectedAnswerValue with no answer type; a typed answer is selectedAnswerValue with type TEXT.
 * The row keeps no fill-in kind, so a typed answer reads back as a [ChoiceQuestionState], which
 * the fill-in screen handles like the other two. A descriptive answer kept in a local file (LOCAL_FILE)
 * reads back as the file's text.
 */
object QuestionStateMapper {

    fun map(entity: Question): QuestionState {
        val isSaved = entity.isBookmarked
        return when {
            entity.selectedOption != null -> EvaluatedAnswer(
                selectedOption = entity.selectedOption,
                isSaved = isSaved,
                questionId = entity.questionId,
                markedForReview = entity.markedForReview,
                lastSelectedOptionId = entity.selectedOption,
                timeSpent = entity.timeTaken,
                visitedAt = entity.visitedAt,
            )
            entity.answerType == null && entity.answer != null -> EvaluatedMultiAnswer(
                selectedOptions = entity.answer.split(',').mapNotNull { it.trim().toIntOrNull() }.toSet(),
                isSaved = isSaved,
                questionId = entity.questionId,
                markedForReview = entity.markedForReview,
                timeSpent = entity.timeTaken,
                visitedAt = entity.visitedAt,
            )
            entity.answerType != null -> ChoiceQuestionState(
                answer = if (entity.answerType == DTBAnsType.LOCAL_FILE) {
                    entity.answer?.let { runCatching { java.io.File(it).readText() }.getOrNull() }
                } else entity.answer,
                isSaved = isSaved,
                questionId = entity.questionId,
                markedForReview = entity.markedForReview,
                timeSpent = entity.timeTaken,
                visitedAt = entity.visitedAt,
            )
            else -> EvaluatedAnswer(
                selectedOption = null,
                isSaved = isSaved,
                questionId = entity.questionId,
                markedForReview = entity.markedForReview,
                timeSpent = entity.timeTaken,
                visitedAt = entity.visitedAt,
            )
        }
    }

    fun toQuestionState(entity: Question): QuestionState = map(entity)

    fun toQuestion(state: QuestionState, sessionId: Long, isReattempt: Boolean = false): Question {
        val base = Question(
            sessionId = sessionId,
            questionId = state.questionId,
            isReattempt = isReattempt,
            timeTaken = state.timeSpent,
            markedForReview = state.markedForReview,
            bookmarkedAt = if (state.isSaved) System.currentTimeMillis() else null,
            visitedAt = state.visitedAt,
        )
        return when (state) {
            is EvaluatedAnswer -> base.copy(selectedOption = state.selectedOption)
            is EvaluatedMultiAnswer -> base.copy(
                answer = state.selectedOptions.sorted().joinToString(",").takeIf { it.isNotEmpty() }
            )
            is ChoiceQuestionState -> base.copy(answer = state.answer, answerType = DTBAnsType.TEXT)
            is MultiChoiceQuestionState -> base.copy(answer = state.answer, answerType = DTBAnsType.TEXT)
            is NumericQuestionState -> base.copy(answer = state.answer, answerType = DTBAnsType.TEXT)
        }
    }
}

/** The row saved for [state] in [sessionId]. */
fun toEntity(state: QuestionState, sessionId: Long): Question = QuestionStateMapper.toQuestion(state, sessionId)
