/*
 * Collects a flow of optional dialog texts on the main thread and hands each value to a
 * DialogStateCollector bound to the dialog's views.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import viewbinding.GenericSectionDialogBinding

internal suspend fun CoroutineScope.collectDialogStateInner(
    stateFlow: Flow<UiText?>,
    binding: GenericSectionDialogBinding,
    dialog: GenericSectionDialog
) = withContext(Dispatchers.Main.immediate) {
    // collect suspends here until the flow completes or this coroutine is cancelled, so the
    // function returns only then.
    stateFlow.collect(DialogStateCollector(binding, dialog, this))
}
