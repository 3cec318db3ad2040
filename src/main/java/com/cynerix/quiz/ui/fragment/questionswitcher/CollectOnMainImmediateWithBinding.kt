/*
 * Collects a flow on the main dispatcher, handing the binding and sheet to collectWithBinding.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import viewbinding.QuestionChooserBottomSheetBinding

suspend fun Flow<*>.collectOnMainImmediateWithBinding(
    binding: QuestionChooserBottomSheetBinding,
    sheet: QuestionChooserBottomSheet,
): Unit =
    withContext(Dispatchers.Main.immediate) {
        collectWithBinding(binding, sheet)
    }
