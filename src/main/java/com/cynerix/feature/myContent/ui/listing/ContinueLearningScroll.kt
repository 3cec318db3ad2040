/*
 * Submits paging data to the list's adapter and scrolls back to the first row, once on the first
 * page update and again after submission ends.
 */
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
	// Only a ContentPagingAdapter receives the data. The list scrolls to top whatever the
	// adapter is.
	if (adapter is ContentPagingAdapter) {
		// One-shot listener that removes itself, so only the first page update scrolls.
		val onPagesUpdated = object : () -> Unit {
			override fun invoke() {
				adapter.removeOnPagesUpdatedListener(this)
				recyclerView.scrollToPosition(0)
			}
		}
		adapter.addOnPagesUpdatedListener(onPagesUpdated)
		try {
			adapter.submitData(data)
		} finally {
			// Removes the listener if no page update came before submitData returned or threw.
			adapter.removeOnPagesUpdatedListener(onPagesUpdated)
		}
	}
	recyclerView.scrollToPosition(0)
}
