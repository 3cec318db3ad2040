package com.cynerix.feature.myContent.ui.listing

import androidx.paging.PagingData
import kotlinx.coroutines.delay
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun loadComingSoonPage(
	fragment: PackagesListingFragment,
	data: PagingData<PackageUiModel>
) {
	// Waits 800 ms. The blocked check runs after the wait, so data is dropped if updates became
	// blocked meanwhile.
	delay(800)
	val adapter = fragment.comingSoonAdapter
	if (!adapter.isUpdateBlocked()) adapter.pagingAdapter().submitData(
		data
	)
}
