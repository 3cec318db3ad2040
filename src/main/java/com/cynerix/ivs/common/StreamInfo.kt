package com.cynerix.ivs.common

/**
 * The size of the video a player reports, in pixels.
 */
data class StreamInfo(val width: Int, val height: Int)
