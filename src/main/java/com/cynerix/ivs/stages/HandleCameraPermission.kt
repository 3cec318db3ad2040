/*
 * Builds the camera-permission callback: a grant logs an event and shows the camera preview, while
 * a denial unchecks the video button and shows a toast.
 */
package com.cynerix.ivs.stages

import android.widget.Toast
import com.cynerix.app.R
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender
import com.cynerix.ivs.common.setVisibleOrGone

internal fun IVSStagesFragment.handleCameraPermission(viewModel: StageViewModel): (Boolean) -> Unit = { hasPermission ->
    if (hasPermission) {
        (requireActivity().application as IVSMoEngageEventSender).sendEvent(
            "live_video_on",
            Configuration.uiConfig
        )

        // The camera is attached before the preview views are shown and the video is unmuted.
        viewModel.attachCamera(true)
        binding.btnSwitchCamera.setVisibleOrGone(true)
        binding.userPreviewView.setVisibleOrGone(true)
        binding.userDummyView.setVisibleOrGone(true)
        notifyPreviewVisibility()
        viewModel.unmuteLocalVideo()
    } else {
        // Reverts the toggle so the button shows that video stayed off.
        binding.btnVideo.isChecked = false
        Toast.makeText(
            requireContext(),
            getString(R.string.please_give_the_camera_permission_to_connect_with_teacher),
            Toast.LENGTH_SHORT
        ).show()
    }
}
