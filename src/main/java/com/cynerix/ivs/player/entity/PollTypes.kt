/*
 * Maps each poll kind to its type string.
 */
package com.cynerix.ivs.player.entity

enum class PollTypes(val value: String) {
    NEW_POLL("new"),
    QUICK_BOOLEAN_POLL("quick-true/false"),
    QUICK_FOUR_OPTION_POLL("quick-a/b/c/d"),
    QUICK_FIVE_OPTION_POLL("quick-a/b/c/d/e");

    companion object {
        /**
         * This match is exact and case-sensitive, unlike isNotQuickPoll, so null or "NEW" returns
         * false.
         */
        fun containsValue(value: String?): Boolean {
            return values().any { it.value == value }
        }
    }

}
