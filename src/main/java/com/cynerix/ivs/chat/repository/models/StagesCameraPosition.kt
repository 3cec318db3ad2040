/*
 * Four camera corner positions, each paired with a lowercase snake_case string.
 */
package com.cynerix.ivs.chat.repository.models

enum class StagesCameraPosition(val value: String) {
    TOP_RIGHT("top_right"),
    BOTTOM_RIGHT("bottom_right"),
    BOTTOM_LEFT("bottom_left"),
    TOP_LEFT("top_left");
}
