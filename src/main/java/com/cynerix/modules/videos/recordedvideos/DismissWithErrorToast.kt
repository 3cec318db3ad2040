package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.delay

/**
 * After a short delay shows an error toast (no internet or "something went wrong")
 * and dismisses the fragment.
 */
suspend fun AttachmentHandoutFlutter.dismissWithErrorToast() {
    delay(20)
    // Being offline gets its own message; every other failure falls back to the generic one.
    if (!Utils.isInternetConnected()) {
        ToastHelper.show(
            requireContext(),
            getString(R.string.internet_is_not_connected),
            ToastType.ERROR
        )
    } else {
        ToastHelper.show(
            requireContext(),
            getString(R.string.something_went_wrong),
            ToastType.ERROR
        )
    }

    // Dismiss only while attached; state loss is tolerated because this may run after state is
    // saved.
    if (activity != null && isAdded) {
        dismissAllowingStateLoss()
    }
}
