package com.cynerix.quiz.ui.models

/** A row of the optional-section chooser: a divider, a section group's header or one of its papers. */
sealed class SectionListItem {
    abstract val id: Int

    data class Divider(override val id: Int) : SectionListItem()

    data class Header(override val id: Int, val title: UiText, val sectionId: Int) : SectionListItem()

    data class Child(
        override val id: Int,
        val title: UiText,
        val subtitle: UiText,
        val language: String?,
        val sectionId: Int,
        val paper: Int,
        /** The section chosen for this paper, if any. */
        val selectedId: Int? = null
    ) : SectionListItem()
}
