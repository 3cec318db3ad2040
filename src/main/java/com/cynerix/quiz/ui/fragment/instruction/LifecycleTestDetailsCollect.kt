/*
 * Fills the instruction screen's marks, question-count and time fields from a test-details flow,
 * but only while the owner is at least in the given lifecycle state.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.InstructionBinding

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun LifecycleOwner.lifecycleTestDetailsCollect(
    minActiveState: Lifecycle.State,
    flow: Flow<InstructionViewModel.TestDetailsUi?>,
    binding: InstructionBinding,
    fragment: InstructionFragment
) = repeatOnLifecycle(minActiveState) {
    // Views are updated on the main thread, and immediate avoids an extra dispatch when the caller
    // is already there.
    withContext(Dispatchers.Main.immediate) {
        flow.collect { testDetails ->
            if (testDetails == null) return@collect
            binding.totalMarksText.text = testDetails.totalMarks.toString()
            binding.totalQuestionsText.text = testDetails.totalQuestions.toString()
            // Formatting the time needs the fragment's context, and requireContext throws if the
            // fragment is detached.
            binding.totalTimeText.text = testDetails.totalTime.asString(fragment.requireContext())
        }
    }
}
