/*
 * Runs result-info collection on the main thread, because each emission updates views.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionBinding

/**
 * Main.immediate skips a redispatch when the caller is already on the main thread, and withContext
 * provides the scope that collectResultInfo extends.
 */
public suspend fun collectResultInfoOnMain(
  `value`: Flow<BaseQuestionViewModel.ResultInfoUi?>,
  binding: QuestionBinding,
  fragment: BaseQuestionFragment,
): Unit = withContext(Dispatchers.Main.immediate) { collectResultInfo(`value`, binding, fragment) }
