package com.cynerix.quiz

import androidx.lifecycle.SavedStateHandle

/** The question container's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class QuizQuestionContainerFragmentArgs(val isSolutionMode: Boolean = false) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): QuizQuestionContainerFragmentArgs =
            QuizQuestionContainerFragmentArgs(savedStateHandle.get<Boolean>("isSolutionMode") ?: false)
    }
}
