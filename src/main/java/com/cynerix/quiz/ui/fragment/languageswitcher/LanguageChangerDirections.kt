package com.cynerix.quiz.ui.fragment.languageswitcher

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cynerix.app.R

/** The language sheet's actions in the quiz graph, as the navigation safe-args plugin would write them. */
object LanguageChangerDirections {
    private data class OpenSectionSelection(val position: Int, val selectedId: Int, val count: Int, val sectionTitle: String) : NavDirections {
        override val actionId: Int get() = R.id.openSectionSelection
        override val arguments: Bundle
            get() = Bundle().apply {
                putInt("position", position)
                putInt("selectedId", selectedId)
                putInt("count", count)
                putString("sectionTitle", sectionTitle)
            }
    }

    /** The optional-section chooser for the paper [count] of the section group [position]. */
    fun openSectionSelection(position: Int, selectedId: Int, count: Int, sectionTitle: String): NavDirections =
        OpenSectionSelection(position, selectedId, count, sectionTitle)
}
