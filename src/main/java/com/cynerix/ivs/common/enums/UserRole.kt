package com.cynerix.ivs.common.enums

/**
 * A chat participant's role, as the chat service names it.
 */
enum class UserRole(val id: String) {
    STUDENT("student"),
    TEACHER("teacher")
}
