/*
 * Turns one cached package row into a domain model through the repository's child package mapper.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChildPackageDomainMapping(private val repository: MyContentRepositoryImpl) {
    suspend fun invoke(
        entity: CachedPackageEntity
    ): PackageDomainModel {
        // Runs the mapper on the IO dispatcher and suspends the caller until the mapped model is
        // returned.
        return withContext(Dispatchers.IO) {
            repository.childPackageDbMapper.map(entity)
        }
    }
}
