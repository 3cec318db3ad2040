package com.cynerix.quiz.ui.models

/** A screen part's state: loading, its data, or an error with the message to show. */
sealed class UiState<T> {
    class Loading<T>(val data: T? = null) : UiState<T>()
    class Success<T>(val data: T) : UiState<T>()
    class Error<T>(val message: UiText, val throwable: Throwable) : UiState<T>()
}
