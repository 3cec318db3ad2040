/*
 * Collects the remaining-time flow into a TimerCollector in the caller's coroutine. Each value
 * updates the timer view until the flow ends or the coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.text.style.ForegroundColorSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import com.cynerix.app.databinding.QuestionContainerBinding

internal suspend fun CoroutineScope.collectTimer(
    flow: Flow<Long?>,
    binding: QuestionContainerBinding,
    fragment: QuestionContainerFragment,
    redSpan: Lazy<ForegroundColorSpan>
) {
    flow.collect(
        TimerCollector(this, binding, fragment, redSpan)
    )
}
