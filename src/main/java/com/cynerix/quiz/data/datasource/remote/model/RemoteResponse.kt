package com.cynerix.quiz.data.datasource.remote.model

/** The server's envelope: a success flag, a message and the [data]. */
data class RemoteResponse<T>(
    val success: Boolean? = null,
    val message: String? = null,
    val data: T,
)
