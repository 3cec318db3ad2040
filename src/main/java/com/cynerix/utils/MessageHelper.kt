package com.cynerix.utils

import android.content.Context
import android.widget.Toast

/** Shows a short message to the user. */
class MessageHelper {
    companion object {
        @JvmStatic
        fun show(context: Context?, message: String?) {
            if (context == null || message.isNullOrEmpty()) return
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /** The same as show. */
        @JvmStatic
        fun showMessage(context: Context?, message: String?) = show(context, message)
    }
}
