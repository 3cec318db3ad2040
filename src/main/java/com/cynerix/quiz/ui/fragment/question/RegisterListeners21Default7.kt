package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

// Runs the given collecting block for the flow each time the owner reaches minActiveState.
public suspend fun <T> LifecycleOwner.registerListeners21Default7(
  minActiveState: Lifecycle.State,
  flow: Flow<T>,
  binding: QuestionBinding,
  block: suspend CoroutineScope.(Flow<T>, QuestionBinding) -> Unit,
): Unit = repeatOnLifecycle(minActiveState) {
  // repeatOnLifecycle cancels this block when the owner drops below minActiveState and restarts it
  // on return, so collection begins afresh each time.
  block(flow, binding)
}
