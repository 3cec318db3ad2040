package com.cynerix.quiz.utils

import android.util.Log

/**
 * The quiz module's error log: messages and throwables go to the "QuizError" tag.
 */
object ErrorLogger {
    private const val TAG = "QuizError"

    @JvmStatic
    fun log(message: String, error: Throwable? = null) {
        Log.e(TAG, message, error)
    }

    @JvmStatic
    fun log(error: Throwable?) {
        Log.e(TAG, error?.message.orEmpty(), error)
    }

    @JvmStatic
    fun logError(error: Throwable?) = log(error)

    @JvmStatic
    fun logException(error: Throwable?) = log(error)
}
