package com.cynerix.quiz.ui.fragment.question.sectionswitcher

import androidx.lifecycle.SavedStateHandle

/** The section switcher's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class SectionSwitcherArgs(val sectionIndex: Int, val isUnlocked: Boolean = false, val isVideoMode: Boolean = false) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SectionSwitcherArgs = SectionSwitcherArgs(
            savedStateHandle.get<Int>("sectionIndex") ?: 0,
            savedStateHandle.get<Boolean>("isUnlocked") ?: false,
            savedStateHandle.get<Boolean>("isVideoMode") ?: false
        )
    }
}
