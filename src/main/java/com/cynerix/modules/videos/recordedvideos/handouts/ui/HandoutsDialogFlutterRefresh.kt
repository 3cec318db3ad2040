/*
 * Handles a refresh after a 20 ms pause. Offline, it shows an error toast and dismisses the
 * dialog. Online, it clears the has-handouts flag and returns without dismissing when the given
 * list is empty, the UI state still holds handouts and the view model reports handouts or dpp
 * available. Any other online case shows a generic error toast and dismisses.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.State
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.viewmodel.HandoutsUiState
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import kotlinx.coroutines.delay

internal suspend fun HandoutsDialogFlutter.refreshHandouts(
    handoutsLazyListStates: List<HandoutItem>,
    uiState: State<HandoutsUiState>,
) {
    delay(20L)
    if (!Utils.isInternetConnected()) {
        ToastHelper.show(
            requireContext(),
            getString(R.string.internet_is_not_connected),
            ToastType.ERROR,
        )
    } else {
        if (handoutsLazyListStates.isEmpty() &&
            !uiState.value.handouts.isEmpty() &&
            (readViewModel().isHandoutsAvailable() || readViewModel().isDppAvailable())
        ) {
            setHasHandouts(false)
            return
        }
        ToastHelper.show(
            requireContext(),
            getString(R.string.something_went_wrong),
            ToastType.ERROR,
        )
    }
    // Dismissal only happens while an activity exists and the fragment is added; otherwise the
    // call ends after the toast.
    this@refreshHandouts.activity?.let {
        if (this@refreshHandouts.isAdded) {
            dismissAllowingStateLoss()
        }
    }

}
