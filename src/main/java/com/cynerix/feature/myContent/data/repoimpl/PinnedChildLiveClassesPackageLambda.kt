/*
 * Stores a package entity in the local data source as a live-class child of its parent package,
 * then maps the entity to a nullable domain model.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel

suspend fun MyContentRepositoryImpl.pinnedChildLiveClassesPackageLambda(packageEntity: PackageEntity): PackageDomainModel? {
    localDataSource.insertChildPackage(
        packageId = packageEntity.packageId,
        category = PackageCategories.LIVE_CLASS.tag,
        parentPackageId = packageEntity.parentPackageId
    )
    // Runs only after the insert returns, so if the insert throws, no mapping happens.
    return liveClassesPackagesDbMapper.map(packageEntity)
}
