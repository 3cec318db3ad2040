package com.cynerix.feature.myContent.ui.listing

import model.PackageModel

class ObserveDataFromDb7Pinned(private val fragment: PackagesListingFragment) {

        /**
         * Every emitted list, including an empty one, goes to the fragment's pinned content.
         */
        suspend operator fun invoke(list: List<PackageModel>) {
            PackagesListingFragment.setPinnedContent(fragment,list)
        }
}
