package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun scrollToContinueLearning(
	recyclerView: RecyclerView,
	data: PagingData<PackageUiModel>
) {
	val adapter = recyclerView.adapter
	// Only a ContentPagingAdapter receives the data. The scroll to top below runs whatever the
	// adapter is.
	if (adapter is ContentPagingAdapter) {
		adapter.submitData(data)
	}
	recyclerView.scrollToPosition(0)
}
