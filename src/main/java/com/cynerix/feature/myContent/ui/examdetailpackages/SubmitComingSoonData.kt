package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.delay

/**
 * Submits data to coming soon adapter with delay
 */
suspend fun ExamDetailPackageListingFragment.submitComingSoonData(
    recyclerView: RecyclerView,
    data: PagingData<PackageUiModel>
) {
    // Waits 800 ms before submitting. The wait is cancelled with the calling coroutine.
    delay(800)
    // Data is dropped when comingSoonAdapter is empty or the recycler's adapter is not a
    // ContentPagingAdapter.
    if (!comingSoonAdapter.isEmpty()) {
        (recyclerView.adapter as? ContentPagingAdapter)?.submitData(data)
    }
}
