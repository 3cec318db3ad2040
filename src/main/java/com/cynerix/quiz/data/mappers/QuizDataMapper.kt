package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedContent
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedQuestion
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.MatchQuestion
import com.cynerix.quiz.domain.model.question.NumericQuestion
import com.cynerix.quiz.domain.model.question.Option
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.question.TextQuestion
import com.cynerix.quiz.ui.models.DisplayContent
import com.cynerix.quiz.ui.models.FontSize
import java.io.File

/**
 * The plain saved data of a downloaded quiz as the engine's [QuizData]: metadata, sections and the
 * questions by mapping id (single-answer options → ImageQuestion, several right options →
 * TextQuestion, type "FTB" → NumericQuestion, type "DTB" → MatchQuestion).
 */
object QuizDataMapper {

    fun toQuizData(saved: QuizSavedData, assetFolder: File): QuizData {
        val meta = saved.metadataSavedData
        val questions = saved.questions.mapNotNull { toQuestion(it) }
        val sections = meta.sections.ifEmpty {
            listOf(com.cynerix.quiz.data.datasource.remote.model.ReceivedSection(id = 1, name = "", questions = questions.size, time = meta.totalTime, marks = meta.totalMarks))
        }.map {
            QuizData.Section(
                sectionId = it.id,
                sectionParentId = it.parentId,
                sectionParentDisplayName = it.parentName,
                compulsorySectionCount = it.compulsoryCount,
                totalSectionCount = it.totalCount,
                displayName = it.name.orEmpty(),
                time = it.time,
                totalQuestions = it.questions,
                totalMarks = it.marks,
                hasOptionalQuestions = it.optionalQuestions > 0,
                numberOfRequiredQuestionInOptional = it.optionalQuestions
            )
        }
        val metadata = QuizData.Metadata(
            totalQuestions = questions.size,
            totalTime = meta.totalTime,
            totalMarks = meta.totalMarks,
            positiveMarks = meta.positiveMarks,
            negativeMarks = meta.negativeMarks,
            cutOffMarks = meta.cutOffMarks,
            canSkipSections = meta.canSkipSections,
            availableLanguage = meta.languages,
            assetsDir = assetFolder,
            allowCalculator = meta.allowCalculator
        )
        return QuizData(
            metadata,
            sections,
            saved.description.mapValues { DisplayContent(FontSize.NORMAL, content(it.value)) },
            questions.associateBy { it.id }
        )
    }

    private fun content(text: String): QuestionContent =
        if (text.trimStart().startsWith("<")) QuestionContent.Html(text) else QuestionContent.Text(text)

    private fun contents(map: Map<String, SavedContent>): Map<String, QuestionContent> =
        map.mapValues { content(it.value.text) }

    private fun toQuestion(saved: SavedQuestion): Question? {
        val id = saved.questionId.toLongOrNull() ?: return null
        val questionId = saved.key?.toLongOrNull() ?: id
        val options = saved.options.map { Option(contents(it.contents), it.isCorrect) }
        val question = contents(saved.enQuestion)
        val hint = contents(saved.enHint).takeIf { it.isNotEmpty() }
        val solution = contents(saved.enSolution).takeIf { it.isNotEmpty() }
        return when {
            saved.type.equals("FTB", true) -> NumericQuestion(
                id, questionId, saved.questionNumber, saved.score, saved.negativeScore, question, hint, solution, emptyList()
            )
            saved.type.equals("DTB", true) -> MatchQuestion(
                id, questionId, saved.questionNumber, saved.score, saved.negativeScore, question, hint, solution, null, saved.formatTypes, saved.wordLimit
            )
            options.count { it.isCorrect } > 1 -> TextQuestion(
                id, questionId, saved.questionNumber, saved.score, saved.negativeScore, question, hint, solution, options
            )
            else -> ImageQuestion(
                id, questionId, saved.questionNumber, saved.score, saved.negativeScore, question, hint, solution, options
            )
        }
    }
}
