package com.cynerix.utils

/** The kinds of message that [ToastHelper] shows; each picks its own duration and place on screen. */
enum class ToastType {
    DEFAULT,
    SUCCESS,
    ERROR,
    INFO,
    INFO_BOTTOM
}
