/*
 * Passes the flow, binding and dialog unchanged to collectDialogStateInner and adds no behaviour
 * of its own, so collection still runs on the main dispatcher.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import viewbinding.GenericSectionDialogBinding

internal suspend fun CoroutineScope.collectDialogStateScope(
    stateFlow: Flow<UiText?>,
    binding: GenericSectionDialogBinding,
    dialog: GenericSectionDialog
) = collectDialogStateInner(stateFlow, binding, dialog)
