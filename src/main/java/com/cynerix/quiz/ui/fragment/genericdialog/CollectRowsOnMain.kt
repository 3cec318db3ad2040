/*
 * Switches to the main thread before collecting rows, because RowsCollector changes views.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import databinding.GenericSectionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun <T> collectRowsOnMain(
    flow: Flow<T>,
    binding: GenericSectionBinding,
    dialog: GenericSectionDialog,
    contentWidth: Lazy<Int>,
    scrollViewWidth: Lazy<Int>,
) = withContext(Dispatchers.Main.immediate) {
    // Main.immediate avoids a redispatch when the caller is already on the main thread, as it is
    // inside repeatOnLifecycle.
    collectRows(
        flow,
        binding,
        dialog,
        contentWidth,
        scrollViewWidth
    )
}
