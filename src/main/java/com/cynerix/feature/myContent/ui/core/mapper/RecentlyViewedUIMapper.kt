package com.cynerix.feature.myContent.ui.core.mapper

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import javax.inject.Inject

/**
 * Maps a recently viewed package to its card.
 */
class RecentlyViewedUIMapper @Inject constructor() {

    fun map(item: ContentQuery): PackageUiModel = PackageUiModel(item)

    fun map(page: PagingData<ContentQuery>): PagingData<PackageUiModel> = page.map { map(it) }
}
