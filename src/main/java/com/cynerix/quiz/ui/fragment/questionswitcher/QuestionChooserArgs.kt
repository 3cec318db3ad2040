package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.SavedStateHandle

/** The question palette's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class QuestionChooserArgs(val reviewMode: Boolean, val showAllQuestions: Boolean = false) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): QuestionChooserArgs = QuestionChooserArgs(
            savedStateHandle.get<Boolean>("reviewMode") ?: false,
            savedStateHandle.get<Boolean>("showAllQuestions") ?: false
        )
    }
}
