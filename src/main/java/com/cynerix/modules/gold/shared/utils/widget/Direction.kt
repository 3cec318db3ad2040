package com.cynerix.modules.gold.shared.utils.widget

/**
 * Maps stored integers to a side.
 */
enum class Direction(val value: Int) {
    FromLeft(0), FromRight(1);

    companion object {
        /**
         * For example, 1 gives FromRight, while 2 throws IllegalArgumentException with no message.
         */
        fun fromValue(value: Int): Direction = when (value) {
            FromLeft.value -> FromLeft
            FromRight.value -> FromRight
            else -> throw IllegalArgumentException()
        }
    }
}
