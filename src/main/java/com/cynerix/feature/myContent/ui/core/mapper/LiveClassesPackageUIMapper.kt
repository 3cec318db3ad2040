package com.cynerix.feature.myContent.ui.core.mapper

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import javax.inject.Inject

/**
 * Maps a live-class package (today's or coming soon) to its card.
 */
class LiveClassesPackageUIMapper @Inject constructor() {

    fun map(item: PackageDomainModel): PackageUiModel = PackageUiModel(item)

    fun map(page: PagingData<PackageDomainModel>): PagingData<PackageUiModel> = page.map { map(it) }
}
