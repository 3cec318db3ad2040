/*
 * Converts a cached package row into a domain model by handing it to the repository's child
 * package mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel

internal suspend fun getPinnedChildPackage(
    repository: MyContentRepositoryImpl,
    it: CachedPackageEntity,
): PackageDomainModel = repository.childPackageDbMapper.map(it)
