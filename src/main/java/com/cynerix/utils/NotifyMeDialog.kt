package com.cynerix.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cynerix.app.R

/** Asks whether to be told when a coming-soon class goes live; the answer goes to [onResult]. */
object NotifyMeDialog {
    @JvmStatic
    fun show(activity: Activity, onResult: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.notify_me_message)
            .setPositiveButton(R.string.notify_me) { _, _ -> onResult(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onResult(false) }
            .show()
    }

    /** The name a file downloaded from [url] is kept under: the URL's last path segment. */
    @JvmStatic
    fun fileNameFor(url: String?): String = url?.substringBefore('?')?.substringAfterLast('/') ?: ""

    /** Whether this device can show web pages (the store's checkout may open one): false without a WebView. */
    @JvmStatic
    fun canOpen(activity: Activity): Boolean = try {
        android.webkit.CookieManager.getInstance()
        true
    } catch (e: Exception) {
        false
    }
}
