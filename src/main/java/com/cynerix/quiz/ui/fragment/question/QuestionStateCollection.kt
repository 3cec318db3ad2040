/*
 * Collects question UI states on the main dispatcher and hands each to a QuestionUiCollector bound
 * to these views; suspends until the flow completes.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import databinding.QuestionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun collectQuestionState(
    states: Flow<BaseQuestionViewModel.QuestionUi?>,
    binding: QuestionBinding,
    fragment: BaseQuestionFragment
) {
    withContext(Dispatchers.Main.immediate) {
        states.collect(QuestionUiCollector(binding, fragment))
    }
}
