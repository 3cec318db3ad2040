/*
 * Passes each CombinedLoadStates update to the fragment's shared handleLoadStates, naming the
 * LIVE_CLASSES section and the fragment's liveClassesAdapter as the target.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

/**
 * Handles load states for live classes paging.
 */
class LiveClassesLoadStatesHandler(private val fragment: PackagesListingFragment) {
    suspend fun handle(data: CombinedLoadStates) {
        fragment.handleLoadStates(data, SectionCategories.LIVE_CLASSES, fragment.liveClassesAdapter)
    }
}
