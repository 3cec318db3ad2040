/*
 * Names three event kinds, each holding its own name as its string value.
 */
package com.cynerix.ivs.chat.repository.models

enum class EventTypes(val value: String) {
    MESSAGE("MESSAGE"),
    EVENT("EVENT"),
    ERROR("ERROR")
}
