package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.PackageDto
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import javax.inject.Inject

/** A coming-soon live-class package from the server to its stored row, listed under its exam id. */
class ComingSoonLiveClassesApiMapper @Inject constructor() {

    fun map(dto: PackageDto) = PackageEntity(
        packageId = dto.id,
        parentPackageId = dto.parentId ?: 0,
        parentPackageTitle = "",
        title = dto.title ?: "",
        examIds = dto.examId ?: "",
        thumbnailUrl = dto.thumbnail,
        isComingSoon = true,
        startTime = dto.startTime,
        endTime = dto.expiryDate,
        isNotifyEnable = dto.isNotification,
        isPackagePinned = dto.pinned,
    )
}
