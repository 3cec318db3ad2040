package com.cynerix.core.data

import androidx.annotation.StringRes

/** One error a screen state holds until it is shown: its own id and the message to show. */
data class ErrorEntry(val id: Long, @StringRes val messageRes: Int)
