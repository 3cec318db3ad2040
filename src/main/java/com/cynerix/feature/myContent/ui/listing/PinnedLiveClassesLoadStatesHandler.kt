/*
 * Passes each CombinedLoadStates update to the fragment's shared handleLoadStates, naming the
 * PINNED_LIVE_CLASSES section and liveClassesPinAdapter, mirroring the live-classes handler.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.paging.CombinedLoadStates
import com.cynerix.feature.myContent.data.mappings.SectionCategories

/**
 * Handles load states for pinned live classes paging.
 */
class PinnedLiveClassesLoadStatesHandler(private val fragment: PackagesListingFragment) {
    suspend fun handle(data: CombinedLoadStates) {
        fragment.handleLoadStates(data, SectionCategories.PINNED_LIVE_CLASSES, fragment.liveClassesPinAdapter)
    }
}
