package com.cynerix.ivs.common

/**
 * time is the seek step in milliseconds, signed by direction.
 */
enum class SeekInterval(val time: Int) {
    FORWARD(10 * 1000), BACKWARD(-10 * 1000)
}
