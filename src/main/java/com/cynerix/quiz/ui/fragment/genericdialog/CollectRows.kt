/*
 * Renders each value emitted by the flow into the dialog's table through RowsCollector.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import databinding.GenericSectionBinding
import kotlinx.coroutines.flow.Flow

suspend fun <T> collectRows(
    flow: Flow<T>,
    binding: GenericSectionBinding,
    dialog: GenericSectionDialog,
    contentWidth: Lazy<Int>,
    scrollViewWidth: Lazy<Int>,
) {
    // Suspends until the flow completes or the caller is cancelled.
    flow.collect(RowsCollector(binding, dialog, contentWidth, scrollViewWidth))
}
