/*
 * Chat action kinds, each paired with a string matching its name.
 */
package com.cynerix.ivs.chat.models

enum class Actions(val value: String) {
    DELETE_MESSAGE("DELETE_MESSAGE"),
    DISCONNECT_USER("DISCONNECT_USER"),
    SEND_MESSAGE("SEND_MESSAGE");
}
