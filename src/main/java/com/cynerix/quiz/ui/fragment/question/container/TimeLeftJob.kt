package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizMode

/**
 * An extension function on [QuizQuestionContainerViewModel] that updates
 * [QuizQuestionContainerViewModel.questionTimeLeftMillis].
 *
 * @param sectionIndex In range [ 0 ; total number of sections ] the current section.
 */
internal suspend fun QuizQuestionContainerViewModel.timeLeftJob(sectionIndex: Int) {
    // 1. Do nothing if question is from user generated quiz.
    // 2. Reset question time left
    // 3. If the time limit is section based, add up the time of every section after the current one.
    if (isUserQuiz) {
        return
    }

    // Reset before the mode check, so a limit that is not section based, or null quiz data, leaves
    // zero.
    questionTimeLeftMillis = 0

    val quiz = quizViewModel.quizData()
    when(quiz?.metadata?.timeLimit) {
        is QuizMode.SectionBasedQuizType -> {
            // Sums only the sections after this one. With times 300000, 200000 and 100000 and
            // sectionIndex 0, the total is 300000. For the last section the range is empty.
            val sections = quizViewModel.quizData()?.sections ?: emptyList<QuizData.Section>()
            (sections.lastIndex downTo sectionIndex + 1)
                .forEach { sectionInReverseOrder ->
                    questionTimeLeftMillis += sections[sectionInReverseOrder].time
                }
        }
        else -> return
    }
}
