/*
 * Maps one live-class package entity to its domain model on the IO dispatcher, first recording it
 * in the local store as a child of its parent under the live-class category tag.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun mapTodayLiveClass(
    repo: MyContentRepositoryImpl,
    item: PackageEntity,
): PackageDomainModel {
    return withContext(Dispatchers.IO) {
        repo.localDataSource.insertChildPackage(
            packageId = item.packageId,
            category = PackageCategories.LIVE_CLASS.tag,
            parentPackageId = item.parentPackageId,
        )
        repo.liveClassesPackagesDbMapper.map(item)
    }
}
