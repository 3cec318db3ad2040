/*
 * Collects the flow and publishes each value as a fragment result from the given dialog.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import kotlinx.coroutines.flow.Flow

suspend fun <T> Flow<T>.collectFragmentResults(dialog: GenericSectionDialog) =
    collect(
        FragmentResultCollector(
            dialog = dialog
        )
    )
