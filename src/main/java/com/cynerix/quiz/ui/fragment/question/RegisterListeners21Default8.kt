/*
 * Restarts result-info collection on the main thread each time the owner reaches minActiveState
 * and cancels it when the lifecycle drops below that state; the call suspends until the owner is
 * destroyed.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.question.viewmodel.BaseQuestionViewModel
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

public suspend fun LifecycleOwner.registerListeners21Default8(
  minActiveState: Lifecycle.State,
  `value`: Flow<BaseQuestionViewModel.ResultInfoUi?>,
  binding: QuestionBinding,
  fragment: BaseQuestionFragment,
): Unit = repeatOnLifecycle(minActiveState) {
  collectResultInfoOnMain(value, binding, fragment)
}
