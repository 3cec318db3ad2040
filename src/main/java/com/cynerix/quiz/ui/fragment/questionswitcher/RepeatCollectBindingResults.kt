/*
 * Re-collects a flow with the binding and sheet whenever the owner reaches minActiveState,
 * cancelling collection when it drops below.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import viewbinding.QuestionChooserBottomSheetBinding

suspend fun LifecycleOwner.repeatCollectBindingResults(
    minActiveState: Lifecycle.State,
    launchAndCollectIn: Flow<*>,
    binding: QuestionChooserBottomSheetBinding,
    sheet: QuestionChooserBottomSheet,
): Unit =
    repeatOnLifecycle(minActiveState) {
        launchAndCollectIn.collectOnMainImmediateWithBinding(binding, sheet)
    }
