package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import javax.inject.Inject

/** A stored live-class package to its domain form. */
class LiveClassesPackagesDbMapper @Inject constructor() {

    fun map(entity: PackageEntity) = PackageDomainModel(
        isChildPackagePinned = entity.isPackagePinned, isPackageSelected = entity.isPackageSelected,
        childPackageId = entity.packageId, parentPackageId = entity.parentPackageId,
        packageCat = PackageCategories.LIVE_CLASS.tag, title = entity.title, thumbnail = entity.thumbnailUrl,
        packageName = entity.parentPackageTitle, isLiveNow = entity.isLiveNow, isComingSoon = entity.isComingSoon,
        isLiveClass = true, isNotification = entity.isNotifyEnable, scheduleId = entity.scheduleId,
        batchStartTime = entity.batchStartDate ?: entity.startTime,
    )
}
