package com.cynerix.modules.veeksha.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R

/** Tells the user that this device can't show 3D models; closing it closes the listing. */
class DeviceNotSupportedDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.veeksha_device_not_supported)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity?.finish() }
            .create()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity?.finish()
    }
}
