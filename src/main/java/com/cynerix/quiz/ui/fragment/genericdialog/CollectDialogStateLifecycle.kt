/*
 * Ties collection of the dialog text flow to a lifecycle, so collection runs only while the owner
 * is at least in the given state and starts again each time it returns there.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import viewbinding.GenericSectionDialogBinding

internal suspend fun CoroutineScope.collectDialogStateLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    stateFlow: Flow<UiText?>,
    binding: GenericSectionDialogBinding,
    dialog: GenericSectionDialog
) = owner.repeatOnLifecycle(state) {
    // Each restart creates a fresh collector, and the block is cancelled when the lifecycle drops
    // below state.
    collectDialogStateScope(
        stateFlow = stateFlow,
        binding = binding,
        dialog = dialog
    )
}
