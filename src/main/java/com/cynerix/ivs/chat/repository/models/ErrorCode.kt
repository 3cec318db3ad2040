/*
 * Gives each named error case a fixed integer code.
 */
package com.cynerix.ivs.chat.repository.models

enum class ErrorCode(val code: Int) {
    DISCONNECTED_BY_MODERATOR(1001),
    SOCKET_RESTART(3000)
}
