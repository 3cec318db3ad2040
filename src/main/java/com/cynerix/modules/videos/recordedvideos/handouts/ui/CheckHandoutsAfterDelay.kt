package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.State
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.delay
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * CheckHandoutsAfterDelay — waits 20 ms, then either marks the dialog as having no handouts
 * or shows an error toast and dismisses the dialog.
 */
class CheckHandoutsAfterDelay(
    var dialog: HandoutsDialog,
    var handoutsLazyListStates: List<HandoutItem>,
    var uiState: State<HandoutsUiState>
) {
    /**
     * Offline shows a network toast and then dismisses. When online, the no-handouts case keeps
     * the dialog open, and every other case shows an error toast and dismisses.
     */
    suspend operator fun invoke() {
        delay(20L)

        // Connectivity is checked after the 20 ms wait, not when invoke is called.
        if (!Utils.isConnected()) {
            ToastHelper.show(
                dialog.requireContext(),
                dialog.getString(R.string.internet_is_not_connected),
                ToastType.ERROR
            )
        } else {
            // Check handout state
            if (handoutsLazyListStates.isEmpty()
                && uiState.value.handouts.isEmpty()
                && !(HandoutsDialog.getViewModelOf(dialog).isLoading()
                        || HandoutsDialog.getViewModelOf(dialog).hasFailed())
            ) {
                // No handouts is recorded only when the local list is empty, the UI state has
                // no handouts, and the view model is neither loading nor has failed.
                HandoutsDialog.setHasHandouts(dialog, false)
                // Returning here skips the dismissal below.
                return
            }
            ToastHelper.show(
                dialog.requireContext(),
                dialog.getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }

        // Dismiss dialog if still attached
        if (dialog.activity != null && dialog.isAdded) {
            // The dialog may have detached during the delay, hence the guard.
            // dismissAllowingStateLoss does not throw if the state has already been saved.
            dialog.dismissAllowingStateLoss()
        }
    }
}
