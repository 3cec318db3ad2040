/*
 * After a 20 ms suspend, decides what the handouts dialog does once loading ends. With no
 * connection it shows a connection toast. An empty result, when local handouts exist or the view
 * model reports offline, marks the dialog as having no handouts. Any other case gets a generic
 * error toast, and both toast paths then close the dialog.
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

suspend fun handleHandoutsLoad(
    dialog: HandoutsLandscapeDialog,
    handoutsLazyListStates: List<HandoutItem>,
    uiState: State<HandoutsUiState>
) {
    delay(20)
    if (!Utils.isInternetAvailable()) {
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.internet_is_not_connected),
            ToastType.ERROR
        )
    } else {
        // With an empty list and no loaded handouts, and local handouts present or the app offline,
        // the dialog is marked as having no handouts and stays open.
        if (handoutsLazyListStates.isEmpty() && uiState.value.handouts.isNullOrEmpty() &&
            (dialog.accessViewModel().hasLocalHandouts() || dialog.accessViewModel().isOffline())
        ) {
            dialog.setHasHandouts(false)
            return
        }
        ToastHelper.show(
            dialog.requireContext(),
            dialog.getString(R.string.something_went_wrong),
            ToastType.ERROR
        )
    }
    // The dialog is dismissed only while it still has an activity and is added. The no-handouts
    // path has already returned before this point, so it never reaches here.
    if ((dialog.activity != null && dialog.isAdded)) {
        dialog.dismissAllowingStateLoss()
    }
}
