package com.cynerix.app

import androidx.fragment.app.FragmentActivity
import com.cynerix.modules.dialogs.SingleSessionLogoutDialog

/**
 * The single-session state: whether this device's session is still the active one (ended by the
 * single-session sign-out, started again by the next sign-in), and the sign-out dialog shown when
 * another device took it over (once per process).
 */
object DeviceSessionManager {

    private var shown = false
    private var deviceName: String? = null

    fun isShown(): Boolean = shown

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setDeviceName(deviceName: String?) {
        this.deviceName = deviceName
    }

    fun isSessionActive(): Boolean = MainApp.getInstance().getBoolean("pref_session_active", true)

    fun setSessionActive(active: Boolean) {
        MainApp.getInstance().saveBoolean("pref_session_active", active)
    }

    fun showDialog(activity: FragmentActivity, deviceName: String) {
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        SingleSessionLogoutDialog.newInstance(deviceName)
            .show(activity.supportFragmentManager, "single_session_logout")
    }
}
