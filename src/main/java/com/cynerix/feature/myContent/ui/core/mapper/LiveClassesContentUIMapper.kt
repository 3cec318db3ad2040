package com.cynerix.feature.myContent.ui.core.mapper

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import javax.inject.Inject

/**
 * Maps a live class of today's schedule (content) to its card.
 */
class LiveClassesContentUIMapper @Inject constructor() {

    fun map(item: PackageDomainModel): PackageUiModel = PackageUiModel(item)

    fun map(page: PagingData<PackageDomainModel>): PagingData<PackageUiModel> = page.map { map(it) }
}
