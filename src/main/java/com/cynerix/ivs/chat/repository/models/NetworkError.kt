package com.cynerix.ivs.chat.repository.models

/**
 * What went wrong on the chat socket. RAW_ERROR carries the server's (or the socket's) own code
 * and text in rawCode and rawError.
 */
enum class NetworkError {
    CONNECTION_FAILED,
    MESSAGE_SEND_FAILED,
    MESSAGE_RECEIVE_FAILED,
    RAW_ERROR;

    var rawError: String? = null
    var rawCode: Int? = null
}
