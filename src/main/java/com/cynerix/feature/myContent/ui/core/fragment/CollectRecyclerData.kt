/*
 * Feeds page data to a recycler whose adapter is a ContentPagingAdapter; any other adapter or a
 * missing adapter is skipped.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun collectRecyclerData(
    recyclerView: RecyclerView,
    packagesModel: PagingData<PackageUiModel>,
) {
    (recyclerView.adapter as? ContentPagingAdapter)?.submitData(packagesModel)
    // submitData suspends while this data is active, so this scroll to the top runs only
    // afterward.
    recyclerView.scrollToPosition(0)
}
