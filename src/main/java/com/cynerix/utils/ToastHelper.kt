package com.cynerix.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows a short message to the user as a toast, on the main thread, whatever thread asks. */
object ToastHelper {

    @JvmStatic
    fun show(context: Context?, message: CharSequence?, type: ToastType) {
        if (context == null || message.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        val duration = if (type == ToastType.ERROR || type == ToastType.INFO) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        val action = Runnable {
            val toast = Toast.makeText(appContext, message, duration)
            if (type == ToastType.INFO_BOTTOM) toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else Handler(Looper.getMainLooper()).post(action)
    }

    @JvmStatic
    fun show(context: Context?, @StringRes messageRes: Int, type: ToastType) {
        if (context == null) return
        show(context, context.getString(messageRes), type)
    }
}
