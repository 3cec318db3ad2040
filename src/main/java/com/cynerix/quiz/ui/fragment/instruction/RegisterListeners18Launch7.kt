/*
 * Suspends for the lifetime of lifecycleOwner, starting collection of uiEvents through
 * collectSpans each time the lifecycle reaches minActiveState and cancelling it when the state
 * falls below.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.text.SpannableString
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import databinding.FragmentInstructionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend inline fun RegisterListeners18Launch7(lifecycleOwner: LifecycleOwner, minActiveState: Lifecycle.State,
                                              uiEvents: Flow<InstructionViewModel.ViewEvent>, binding: FragmentInstructionBinding, fragment: InstructionFragment, greySpan: Lazy<SpannableString>, redSpan: Lazy<SpannableString>) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        // Collect on the immediate main dispatcher while the lifecycle is at least minActiveState.
        withContext(Dispatchers.Main.immediate) {
            // The grey and red spans are passed as Lazy values, so they are not created here.
            uiEvents.collectSpans(binding, fragment, greySpan, redSpan)
        }
    }
}
