/*
 * Turns each instruction-screen view event into a UI action: finishing the activity, navigating to
 * the language dialog, the question graph or the exit dialog, animating the test details, or
 * showing a toast. Collection runs only while the lifecycle is at least minActiveState and
 * restarts each time it returns there, so events are handled here only in that window.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import com.cynerix.quiz.ui.fragment.genericdialog.DialogType
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import com.cynerix.quiz.ui.utils.navigate
import databinding.FragmentInstructionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import com.cynerix.quiz.GlobalNavDirections
import navigation.NavGraphDirections

suspend inline fun RegisterListeners18Launch8(lifecycleOwner: LifecycleOwner, minActiveState: Lifecycle.State,
                                              uiEvents: Flow<InstructionViewModel.ViewEvent>, fragment: InstructionFragment, navController: NavController,
                                              binding: FragmentInstructionBinding) {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, so the calling coroutine stays
    // busy for the owner's whole life.
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        // Collect on the immediate main dispatcher while the lifecycle is at least minActiveState.
        withContext(Dispatchers.Main.immediate) {
            uiEvents.collect {
                when (it) {
                    // activity is null when the fragment is detached, in which case GoBack does
                    // nothing.
                    InstructionViewModel.ViewEvent.GoBack -> fragment.activity?.finish()
                    InstructionViewModel.ViewEvent.ShowLanguagePopup -> {
                        val action = NavGraphDirections.showInstructionLanguageDialog(false)
                        // The action is built first and then flagged as coming from the
                        // instruction screen before navigating.
                        action.setFromInstruction(true)
                        navigate(navController, action)
                    }
                    InstructionViewModel.ViewEvent.NavigateToQuestionScreen -> {
                        navigate(navController, GlobalNavDirections.actionGlobalQuestionContainerGraph(false))
                    }
                    InstructionViewModel.ViewEvent.ShowOptionalSectionNotSelectedMessage -> {
                        // Fades testDetails to full opacity over 100 ms with no delay;
                        // ShowSectionInfo runs as this animation starts and FadeSectionInfo runs
                        // when it ends.
                        binding.testDetails.animate()
                            .alpha(1.0f)
                            .setStartDelay(0L)
                            .setDuration(100L)
                            .withStartAction(InstructionFragment.ShowSectionInfo(binding))
                            .withEndAction(InstructionFragment.FadeSectionInfo(binding))
                    }
                    is InstructionViewModel.ViewEvent.ShowMessage -> {
                        // showForLongerTime picks LENGTH_LONG, otherwise LENGTH_SHORT; the message
                        // is resolved against the fragment's context.
                        Toast.makeText(fragment.requireContext(), it.message.asString(fragment.requireContext()),
                            if (it.showForLongerTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
                    }
                    InstructionViewModel.ViewEvent.ShowExitDialog -> {
                        // The dialog type is passed as its enum ordinal, so reordering DialogType
                        // constants changes which dialog the receiver gets.
                        navigate(navController, InstructionFragmentDirections.actionGlobalGenericDialog(DialogType.InstructionExitWarning.ordinal))
                    }
                }
            }
        }
    }
}
