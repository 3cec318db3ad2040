package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import javax.inject.Inject

/** A stored child package, with the user's pin and selection of it, to its domain form. */
class ChildPackageDbMapper @Inject constructor() {

    fun map(entity: CachedPackageEntity) = entity.packageEntity.let {
        PackageDomainModel(
            isChildPackagePinned = entity.isPackagePinned, isPackageSelected = entity.isPackageSelected,
            childPackageId = it.packageId, parentPackageId = it.parentPackageId, packageCat = it.category,
            title = it.title, thumbnail = it.thumbnailUrl, expiryDate = it.expiry,
            isExpired = it.expiry in 1 until System.currentTimeMillis(), isNotification = it.isNotifyEnable,
            batchStartTime = it.batchStartDate, liveTest = it.liveTest, liveTestCount = it.liveTestCount,
        )
    }
}
