/*
 * Collects rows into the dialog's table on the main thread, but only while the lifecycle is at
 * least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.GenericSectionBinding
import kotlinx.coroutines.flow.Flow

suspend fun <T> collectRowsOnLifecycle(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<T>,
    binding: GenericSectionBinding,
    dialog: GenericSectionDialog,
    contentWidth: Lazy<Int>,
    scrollViewWidth: Lazy<Int>,
) = lifecycleOwner.repeatOnLifecycle(minActiveState) {
    // repeatOnLifecycle cancels this block when the lifecycle drops below minActiveState and
    // restarts it when the lifecycle returns, so the flow is collected again from the start; the
    // call returns only once the lifecycle is destroyed.
    collectRowsOnMain(
        flow,
        binding,
        dialog,
        contentWidth,
        scrollViewWidth
    )
}
