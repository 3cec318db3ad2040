/*
 * Streams today's live-class pages from the fragment's view-model delegate into the RecyclerView's
 * adapter, reading the package id and exam-mode flag from the fragment on each call.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects paging data from the ViewModel and submits it to the RecyclerView's adapter.
 */
class ObserveContentPaging(
    private val fragment: PackagesListingFragment,
    private val recyclerView: RecyclerView,
) {

    /**
     * Pages are dropped whenever the RecyclerView's adapter is not a ContentPagingAdapter, because
     * the safe cast then yields null.
     */
    suspend fun observe() {
        fragment.viewModelDelegate.fetchTodayLiveClassesContent(
            fragment.parentPackageId,
            fragment.examModeEnabled,
            true
        )
            .collectLatest { data ->
                (recyclerView.adapter as? ContentPagingAdapter)?.submitData(data)
            }
    }
}
