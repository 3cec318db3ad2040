/*
 * Turns the coming-soon adapter's show-more option on or off by comparing an item count with
 * spanCount.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

private suspend fun ExamDetailPackageListingFragment.__updateComingSoonVisibility(count: Int): Boolean {
    // With spanCount 2, a count of 3 disables show-more, while a count of 2 enables it.
    if (count > spanCount) {
        comingSoonAdapter.setShowMoreEnabled(false)
    } else {
        comingSoonAdapter.setShowMoreEnabled(true)
    }
    // The result is always true.
    return true
}
