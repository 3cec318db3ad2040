package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import model.PackageModel

class ObserveDataFromDb2Submit(private val fragment: PackagesListingFragment) {

        /**
         * submitData suspends while this data is presented, so a newer emission takes over.
         */
        suspend operator fun invoke(data: PagingData<PackageModel>) {
            fragment.yourCoursesAdapter.submitData(data)
        }
}
