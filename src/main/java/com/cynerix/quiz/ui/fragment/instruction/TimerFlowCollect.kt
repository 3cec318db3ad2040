/*
 * Collects the nullable countdown flow into a TimerCollector, suspending until the flow completes
 * or the caller is cancelled.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.text.style.ForegroundColorSpan
import binding.InstructionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class TimerFlowCollect(
    private val scope: CoroutineScope,
    private val flow: Flow<Long?>,
    private val binding: InstructionBinding,
    private val fragment: InstructionFragment,
    private val greySpan: Lazy<ForegroundColorSpan>,
    private val redSpan: Lazy<ForegroundColorSpan>
) {
    suspend fun run() {
        // The same Lazy span holders are handed to every collector this object builds, so a span
        // created once is reused rather than rebuilt.
        flow.collect(
            TimerCollector(
                scope, binding, fragment, greySpan, redSpan
            )
        )
    }
}
