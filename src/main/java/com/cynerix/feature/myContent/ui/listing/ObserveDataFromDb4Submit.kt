package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import model.PackageModel

class ObserveDataFromDb4Submit(private val fragment: PackagesListingFragment) {

        suspend operator fun invoke(list: List<PackageModel>) {
            // The list size is recorded first, then the list is wrapped as one static page.
            PackagesListingFragment.setPinnedLiveClassCount(fragment,list.size)
            fragment.pinCoursesAdapter.submitData(PagingData.from(list))
        }
}
