/*
 * Maps a cached package row to a domain package with the repository's child-package mapper, run on
 * the IO dispatcher; being a suspend function type, an instance is called like a lambda.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChildPackageLookup(
    private val repository: MyContentRepositoryImpl,
) : suspend (CachedPackageEntity) -> PackageDomainModel {
    override suspend fun invoke(cachedPackage: CachedPackageEntity) = withContext(Dispatchers.IO) {
        repository.childPackageDbMapper.map(cachedPackage)
    }
}
