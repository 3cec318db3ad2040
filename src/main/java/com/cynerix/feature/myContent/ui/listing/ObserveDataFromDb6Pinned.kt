package com.cynerix.feature.myContent.ui.listing

import model.PackageModel

class ObserveDataFromDb6Pinned(private val fragment: PackagesListingFragment) {

        /**
         * Hands the whole pinned list, even when empty, to the fragment on every emission.
         */
        suspend operator fun invoke(list: List<PackageModel>) {
            PackagesListingFragment.setPinnedPackages(fragment,list)
        }
}
