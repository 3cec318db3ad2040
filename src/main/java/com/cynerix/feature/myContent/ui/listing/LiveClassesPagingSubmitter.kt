package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Submits paging data to the adapter for live classes.
 */
class LiveClassesPagingSubmitter(private val fragment: PackagesListingFragment) {
    suspend fun submit(data: PagingData<PackageUiModel>) {
        // submitData suspends until newer data replaces this data or the caller is cancelled.
        fragment.liveClassesAdapter.submitData(data)
    }
}
