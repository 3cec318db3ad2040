package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import com.cynerix.app.R.string as StringRes

/**
 * An extension function on [QuizQuestionContainerViewModel] that switches to the given section.
 *
 * It will
 * 1. Emit the questions of the section.
 * 2. Move to the given question index.
 * 3. Emit the display name of the section and, if the section is optional and the quiz is not a user quiz,
 * show a message accordingly.
 * 4. Update the current section.
 *
 * @param sectionIndex In range [ 0 ; total number of sections ] set the current section.
 * @param questionIndex the index of the question to move to
 */
internal suspend fun QuizQuestionContainerViewModel.sectionJob(sectionIndex: Int, questionIndex: Int) {
    // getOrNull gives null for a negative index or one past the last section. Then only the index
    // is recorded and nothing is emitted.
    val sectionWrapper = quizViewModel.sectionsWithQuestions().getOrNull(sectionIndex) ?: run {
        // if current section index is out of range, that mean no such section present.
        // Only the current section is updated.
        setCurrentSection(sectionIndex=sectionIndex)
        return
    }
    val section = sectionWrapper.first
    val questions = sectionWrapper.second

    // 1. Emit the questions of the section.
    questionListFlow.emit(questions)

    // Runs after the new question list is emitted, so the index is applied against this section's
    // questions.
    onPositionChanged(questionIndex to false)


    // 3. Emit the section name and check if the current section is optional and show a message accordingly.
    videoSolutionUrlFlow.emit(section.displayName)
    // The required-count message appears only for sections with optional questions, and never in a
    // user quiz.
    if (section.hasOptionalQuestions && !isUserQuiz) {
        dialogTextFlow.emit(UiText.FormattedText(StringRes.q_optional_question_info, section.numberOfRequiredQuestionInOptional))
    }
    // The current section is updated last, after the questions and name for it have been emitted.
    setCurrentSection(sectionIndex=sectionIndex)
}
