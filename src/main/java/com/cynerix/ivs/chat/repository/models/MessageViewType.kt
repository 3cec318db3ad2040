/*
 * Maps each chat row kind to a fixed integer index from 0 to 2.
 */
package com.cynerix.ivs.chat.repository.models

enum class MessageViewType(val index: Int) {
    MESSAGE(0),
    PRIVATE_MESSAGE(1),
    ERROR(2)
}
