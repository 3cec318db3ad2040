package com.cynerix.app

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The alert the live player raises when its screen is sent to an external display (casting,
 * screen mirroring): one at a time, naming the display; it closes the player when acknowledged.
 */
object ExternalDisplayAlert {
    private var showing = false
    private var deviceName: String? = null

    @JvmStatic
    fun isShowing(): Boolean = showing

    @JvmStatic
    fun setShowing(value: Boolean) {
        showing = value
    }

    @JvmStatic
    fun setDeviceName(name: String?) {
        deviceName = name
    }

    @JvmStatic
    fun show(activity: Activity, name: String?) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.external_display_not_allowed, name ?: deviceName ?: ""))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
            .setOnDismissListener { showing = false }
            .show()
    }
}
