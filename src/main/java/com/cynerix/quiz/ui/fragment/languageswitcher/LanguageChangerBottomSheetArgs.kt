package com.cynerix.quiz.ui.fragment.languageswitcher

import androidx.lifecycle.SavedStateHandle

/** The language sheet's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class LanguageChangerBottomSheetArgs(val isSectionMode: Boolean = false, val isOptionSelectionEnabled: Boolean = false) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LanguageChangerBottomSheetArgs = LanguageChangerBottomSheetArgs(
            savedStateHandle.get<Boolean>("isSectionMode") ?: false,
            savedStateHandle.get<Boolean>("isOptionSelectionEnabled") ?: false
        )
    }
}
