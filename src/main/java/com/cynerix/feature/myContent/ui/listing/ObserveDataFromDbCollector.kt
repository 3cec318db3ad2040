package com.cynerix.feature.myContent.ui.listing

import androidx.paging.d_2
import com.cynerix.feature.myContent.data.mappings.SectionCategories

// Collects the values observed from the DB for the child packages section
class ObserveDataFromDbCollector(private val fragment: PackagesListingFragment) {
    /**
     * Every emission is routed to the child packages section and drawn by the your-courses
     * adapter.
     */
    suspend operator fun invoke(pagingData: d_2) {
        fragment.onLoadStates(pagingData, SectionCategories.CHILD_PACKAGES, fragment.getYourCoursesAdapter)
    }
}
