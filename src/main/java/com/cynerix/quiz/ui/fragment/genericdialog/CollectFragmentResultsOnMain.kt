/*
 * Runs the fragment-result collection on the main thread.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun <T> Flow<T>.collectFragmentResultsOnMain(dialog: GenericSectionDialog) =
    withContext(Dispatchers.Main.immediate) {
        collectFragmentResults(dialog)
    }
