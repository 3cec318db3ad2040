package com.cynerix.feature.myContent.ui.core.mapper

import androidx.paging.PagingData
import androidx.paging.map
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import javax.inject.Inject

/**
 * Maps a purchased (parent) package to its card; the pinned-course lists hand it their child
 * packages too.
 */
class ParentPackageUIMapper @Inject constructor() {

    fun map(item: MyContentItem): PackageUiModel = PackageUiModel(item)

    fun map(item: PackageDomainModel): PackageUiModel = PackageUiModel(item)

    fun map(page: PagingData<MyContentItem>): PagingData<PackageUiModel> = page.map { map(it) }
}
