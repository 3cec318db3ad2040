/*
 * Runs the flow's collectEvents extension against the instruction binding while the owner is at
 * least minActiveState, restarting it each time the lifecycle comes back up.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.databinding.FragmentInstructionBinding
import kotlinx.coroutines.flow.Flow

/**
 * Method to launch and listen events in provided LifeCycle
 */
suspend fun collectWhenStarted(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    thisLaunchAndCollectIn: Flow<Any?>,
    binding: FragmentInstructionBinding
) {
    owner.repeatOnLifecycle(minActiveState) {
        thisLaunchAndCollectIn.collectEvents(binding)
    }
}
