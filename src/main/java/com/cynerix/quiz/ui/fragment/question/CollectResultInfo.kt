/*
 * Feeds each result-info emission into a ResultInfoCollector that updates the question's stat
 * views, suspending until the flow ends or the caller is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

public suspend fun CoroutineScope.collectResultInfo(
  `value`: Flow<BaseQuestionViewModel.ResultInfoUi?>,
  binding: QuestionBinding,
  fragment: BaseQuestionFragment,
) {
  `value`.collect(ResultInfoCollector(this, binding, fragment))
}
