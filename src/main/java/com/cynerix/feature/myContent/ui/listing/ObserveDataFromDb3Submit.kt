package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import model.PackageModel

class ObserveDataFromDb3Submit(private val fragment: PackagesListingFragment) {

        /**
         * Replaces the adapter's paging data; submitData suspends until a newer submission
         * arrives.
         */
        suspend operator fun invoke(data: PagingData<PackageModel>) {
            fragment.yourCoursesAdapter.submitData(data)
        }
}
