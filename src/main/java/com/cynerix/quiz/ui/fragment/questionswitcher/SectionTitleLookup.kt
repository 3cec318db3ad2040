/*
 * Maps a pager position to its section title, giving an empty string for any position outside the
 * list, such as -1 or the list size.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.fragment.questionswitcher.models.SectionItem

class SectionTitleLookup(
    private val sectionUiItem: List<SectionItem>,
) : (Int) -> String {

    override fun invoke(position: Int): String = getSectionTitle(position)

    private fun getSectionTitle(position: Int): String {
        return sectionUiItem.getOrNull(position)?.title ?: ""
    }
}
