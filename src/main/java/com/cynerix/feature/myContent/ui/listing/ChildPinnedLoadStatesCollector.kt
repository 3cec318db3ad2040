/*
 * Relays each paging load-state update for the child pinned packages section to the fragment's
 * handleLoadStates, paired with that section's category and the fragment's pinCoursesAdapter.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

class ChildPinnedLoadStatesCollector(private val fragment: PackagesListingFragment) {

        suspend operator fun invoke(loadStates: CombinedLoadStates) {
            fragment.handleLoadStates(
            loadStates, SectionCategories.CHILD_PINNED_PACKAGES,
                fragment.pinCoursesAdapter
            )
        }
}
