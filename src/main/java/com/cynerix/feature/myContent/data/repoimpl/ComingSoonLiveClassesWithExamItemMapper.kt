/*
 * Converts one cached package entity to its domain model with liveClassesPackagesDbMapper. The
 * mapping runs on the IO dispatcher and then resumes the caller.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MyContentRepositoryImpl.toComingSoonLiveClassDomainModel(
    it: PackageEntity
): PackageDomainModel {
    return withContext(Dispatchers.IO) {
        liveClassesPackagesDbMapper.map(it)
    }
}
