package com.cynerix.quiz.core

import com.cynerix.modules.quiz.QuestionList
import com.cynerix.quiz.domain.model.QuestionContent
import com.cynerix.quiz.domain.model.question.ImageQuestion
import com.cynerix.quiz.domain.model.question.Option
import com.cynerix.quiz.domain.model.question.Question
import com.cynerix.quiz.domain.model.question.TextQuestion

/** The engine's question as the app's bookmarks keep one ([QuestionList.QuestionData]). */
object QuestionMapper {

    /**
     * The question in [languageId] (else its first language): the question text, its options with
     * co = 1 on the right ones, and the explanation as the solution; id = the question's own id,
     * question map id = its mapping id in the test.
     */
    fun map(question: Question, languageId: String): QuestionList.QuestionData {
        val options = when (question) {
            is ImageQuestion -> question.options
            is TextQuestion -> question.options
            else -> emptyList<Option>()
        }
        val data = QuestionList.QuestionData(
            question.questionId.toString(),
            null,
            display(question.instructionContent, languageId),
            display(question.questionContent, languageId),
            ArrayList(options.map { option ->
                (display(option.content, languageId) ?: QuestionList.QuestionData.DisplayData()).apply {
                    co = if (option.isCorrect) 1 else 0
                }
            }),
            display(question.explanationContent, languageId)
        )
        data.setQuestionMapId(question.id.toString())
        return data
    }

    private fun display(content: Map<String, QuestionContent>?, languageId: String): QuestionList.QuestionData.DisplayData? {
        val shown = content?.get(languageId) ?: content?.values?.firstOrNull() ?: return null
        return QuestionList.QuestionData.DisplayData().apply {
            t = when (shown) {
                is QuestionContent.Text -> shown.text
                is QuestionContent.Html -> shown.html
            }
        }
    }
}
