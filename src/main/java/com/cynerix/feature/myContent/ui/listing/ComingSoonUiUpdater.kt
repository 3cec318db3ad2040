/*
 * Sets the coming-soon adapter's grid fit from the collected value.
 */
package com.cynerix.feature.myContent.ui.listing

// Updates the coming-soon adapter from the collected value
class ComingSoonUiUpdater(private val fragment: PackagesListingFragment) {
    suspend operator fun invoke(it: Int): Boolean {
        // Equal counts still fit: with 3 columns, 3 sets true and 4 sets false.
        if (it > fragment.getGridColumns) {
            fragment.getComingSoonAdapter.setFitsInGrid(false)
        } else {
            fragment.getComingSoonAdapter.setFitsInGrid(true)
        }
        return true
    }
}
