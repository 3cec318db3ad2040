package com.cynerix.ivs.common

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.Canvas
import android.view.View
import android.view.Window

/**
 * Draws a view of a dialog's window into a bitmap, for sharing what it shows; tells whether the
 * device is online.
 */
class LocaleContextWrapper {

    fun isInternetAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun captureView(view: View, window: Window, onCaptured: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        window.decorView.background?.let { background ->
            background.setBounds(0, 0, view.width, view.height)
            background.draw(canvas)
        }
        view.draw(canvas)
        onCaptured(bitmap)
    }
}
