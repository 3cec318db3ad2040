/*
 * Invoking it only calls the fragment's fetchContinueLearningData, suspending until that call
 * returns.
 */
package com.cynerix.feature.myContent.ui.listing

class ObserveDataFromDb17Refresh(private val fragment: PackagesListingFragment) {

        suspend operator fun invoke() {
            fragment.fetchContinueLearningData()
        }
}
