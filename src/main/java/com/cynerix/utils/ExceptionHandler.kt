package com.cynerix.utils

import java.io.IOException
import retrofit2.HttpException

/** The error code a failed load is reported with: the HTTP status, or NO_NETWORK / UNKNOWN. */
object ExceptionHandler {
    const val NO_NETWORK = -1
    const val UNKNOWN = -2

    @JvmStatic
    fun getErrorCode(t: Throwable): Int = when (t) {
        is HttpException -> t.code()
        is IOException -> NO_NETWORK
        else -> UNKNOWN
    }
}
