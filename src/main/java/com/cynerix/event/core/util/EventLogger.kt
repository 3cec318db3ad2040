package com.cynerix.event.core.util

import android.util.Log
import com.cynerix.event.core.config.ConfigProvider

/**
 * Debug log of the event pipeline, written only when the config enables logging.
 */
internal object EventLogger {
    private const val TAG = "EventCore"

    fun log(tag: String = TAG, message: String) {
        if (ConfigProvider.getConfig().loggingEnabled) {
            Log.d(tag, message)
        }
    }
}
