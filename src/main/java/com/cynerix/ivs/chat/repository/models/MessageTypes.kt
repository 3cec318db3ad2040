/*
 * Enumerates the chat message type tags, each with its wire string, and sorts a raw tag into
 * message-like types or control events.
 */
package com.cynerix.ivs.chat.repository.models

enum class MessageTypes(val value: String) {
    MESSAGE("MESSAGE"),
    PIN_MESSAGE("PIN_MESSAGE"),
    UNPINNED_MESSAGE("UNPINNED_MESSAGE"),
    CLASS_STARTED("CLASS_STARTED"),
    PRIVATE_MESSAGE("PRIVATE_MESSAGE"),
    HANG_OUT_MESSAGE("HANG_OUT_MESSAGE"),
    USER_ALREADY_JOINED("USER_ALREADY_JOINED"),
    HAND_RAISE("HAND_RAISE"),
    HAND_LOWER("HAND_LOWER"),
    LIVE_LATENCY_MESSAGE("LIVE_LATENCY_MESSAGE"),
    SUBSCRIBER_DETAILS("SUBSCRIBER_DETAILS"),
    DOUBT_MESSAGE("DOUBT_MESSAGE"),
    REPLY_PRIVATE_MESSAGE("REPLY_PRIVATE_MESSAGE"),
    USER_LOGOUT("USER_LOGOUT")
    ;

    companion object {
        // True when value is a known type that is not one of the class/user/hand/latency/subscriber/logout events
        fun isPersistedType(value: String?): Boolean {
            // Scans every constant for an exact, case-sensitive match, so a null or unknown tag
            // never matches and ends at false.
            for (types in values()) {
                if (types.value == value) {
                    // Seven of the fourteen types pass this check, such as PIN_MESSAGE and
                    // DOUBT_MESSAGE; a newly added constant passes too unless it is excluded here.
                    if(value != CLASS_STARTED.value &&
                        value != USER_ALREADY_JOINED.value &&
                        value != HAND_RAISE.value &&
                        value != HAND_LOWER.value &&
                        value != LIVE_LATENCY_MESSAGE.value &&
                        value != SUBSCRIBER_DETAILS.value &&
                        value != USER_LOGOUT.value
                    ) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
