package com.cynerix.feature.myContent.ui.listing

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.collectLatest

/**
 * Observes the load states of the live classes material adapter.
 */
class ObserveLiveClassesMaterial(private val fragment: PackagesListingFragment) {
    suspend fun observe() {
        // Each load state is tagged LIVE_CLASSES_MATERIAL. collectLatest abandons a pending
        // handler once a newer state arrives.
        fragment.getLiveClassesMaterialAdapter().getPagingAdapter().loadStateFlow.collectLatest { data ->
            fragment.onLoadStates(
                data, SectionCategories.LIVE_CLASSES_MATERIAL,
                fragment.getLiveClassesMaterialAdapter().getPagingAdapter()
            )
        }
    }
}
