package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.SavedStateHandle

/** The generic dialog's arguments in the quiz graph, as the navigation safe-args plugin would write them. */
data class GenericSectionDialogArgs(val dialogTypeIndex: Int) {
    companion object {
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GenericSectionDialogArgs =
            GenericSectionDialogArgs(requireNotNull(savedStateHandle.get<Int>("dialogTypeIndex")) { "dialogTypeIndex is missing" })
    }
}
