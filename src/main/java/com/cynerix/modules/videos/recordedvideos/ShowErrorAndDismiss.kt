/*
 * After a 20 ms delay, shows an error toast that says whether the device is offline or something
 * else failed, then dismisses the dialog if it is still attached.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.app.R
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.utils.showToast
import kotlinx.coroutines.delay

suspend fun AttachmentHandout.showErrorAndDismiss() {
	delay(20)
	if (!Utils.isInternetConnected()) {
		requireContext().showToast(getString(R.string.internet_is_not_connected), type = ToastType.ERROR)
	} else {
		requireContext().showToast(getString(R.string.something_went_wrong), type = ToastType.ERROR)
	}
	if (activity != null && isAdded) {
		// dismissAllowingStateLoss lets the dismissal go ahead even after the fragment's state has
		// been saved.
		dismissAllowingStateLoss()
	}
}
