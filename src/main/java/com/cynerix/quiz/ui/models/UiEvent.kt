package com.cynerix.quiz.ui.models

/** A one-time message for a question screen to show. */
sealed class UiEvent {
    data class Message(val text: UiText) : UiEvent()
}
