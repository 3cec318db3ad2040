/*
 * Start action guarded by connectivity. Offline, it shows a short toast and keeps the dialog open;
 * online, it reports true to the scan callback and dismisses the dialog.
 */
package com.cynerix.app.quiz

import android.widget.Toast
import com.cynerix.app.R
import com.cynerix.utils.Utils

class StartScanIfOnline(
    private val dialog : OMRGuidelinesDialog,
    private val startOmrScan : (Boolean)->Unit
) : () -> Unit {
    override fun invoke() {
        if (!Utils.isNetworkConnected()) {
            Toast.makeText(
                dialog.requireContext(),
                dialog.getString(R.string.internet_is_not_connected),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            startOmrScan(true)
            dialog.dismiss()
        }
    }
}
