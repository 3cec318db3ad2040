/*
 * Answer kinds with fixed integer codes, and fromValue turns a stored code back into its kind.
 */
package com.cynerix.quiz.data.datasource.local.db.entity.field_models

import java.util.NoSuchElementException

enum class DTBAnsType(val value: Int) {
    TEXT(0),
    ONLINE_FILE(1),
    LOCAL_FILE(2);

    companion object {
        /**
         * A null code returns null, and any code other than 0, 1 or 2 throws
         * NoSuchElementException.
         */
        fun fromValue(value: Int?): DTBAnsType? {
            return when (value) {
                0 -> TEXT
                1 -> ONLINE_FILE
                2 -> LOCAL_FILE
                null -> null
                else -> throw NoSuchElementException()
            }
        }
    }
}
