package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import model.PackageModel

class ObserveDataFromDb5Submit(private val fragment: PackagesListingFragment) {

        suspend operator fun invoke(list: List<PackageModel>) {
            // The count comes from the full list, which PagingData.from turns into a single static
            // page.
            PackagesListingFragment.setPinnedChildCount(fragment,list.size)
            fragment.liveClassesPinAdapter.submitData(PagingData.from(list))
        }
}
