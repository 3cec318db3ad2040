package com.cynerix.quiz.ui.fragment.optionalsectionselector

import androidx.lifecycle.SavedStateHandle

/** The optional-section chooser's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class OptionalSectionSelectionFragmentArgs(val position: Int, val selectedId: Int, val count: Int, val sectionTitle: String) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OptionalSectionSelectionFragmentArgs = OptionalSectionSelectionFragmentArgs(
            savedStateHandle.get<Int>("position") ?: 0,
            savedStateHandle.get<Int>("selectedId") ?: -1,
            savedStateHandle.get<Int>("count") ?: 0,
            savedStateHandle.get<String>("sectionTitle").orEmpty()
        )
    }
}
