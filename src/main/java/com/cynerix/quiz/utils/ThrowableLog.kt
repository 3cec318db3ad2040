package com.cynerix.quiz.utils

/** Logs this error to the quiz error log. */
fun Throwable.log() = ErrorLogger.logError(this)
