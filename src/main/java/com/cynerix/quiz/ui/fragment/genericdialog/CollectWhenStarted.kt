/*
 * Feeds section UI state to the dialog only while the owner's lifecycle is active enough.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun collectWhenStarted(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<GenericSectionDialogUiState>,
    dialog: GenericSectionDialog
) {
    // Collection is cancelled below minActiveState and restarted on return.
    owner.repeatOnLifecycle(minActiveState) {
        flow.collectSectionFlow(dialog)
    }
}
