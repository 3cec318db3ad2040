package com.cynerix.quiz.logging

import android.util.Log

/**
 * The quiz module's debug log: each call writes its values, joined, under the "Quiz" tag.
 */
object DebugLogger {
    private const val TAG = "Quiz"

    @JvmStatic
    fun log(vararg values: Any?) {
        Log.d(TAG, values.joinToString(" "))
    }

    @JvmStatic
    fun logError(error: Throwable?) {
        Log.e(TAG, error?.message.orEmpty(), error)
    }

    @JvmStatic
    fun logException(error: Throwable?) {
        Log.w(TAG, error?.message.orEmpty(), error)
    }
}
