package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.PackageDto
import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import javax.inject.Inject

/** A live-class package from the server to its stored row, listed under its exam name. */
class LiveClassesApiMapper @Inject constructor() {

    fun map(dto: PackageDto) = PackageEntity(
        packageId = dto.id,
        parentPackageId = dto.parentId ?: 0,
        parentPackageTitle = "",
        title = dto.title ?: "",
        examIds = dto.examName ?: "",
        thumbnailUrl = dto.thumbnail,
        isComingSoon = false,
        scheduleId = dto.videoId ?: 0,
        startTime = dto.startTime,
        endTime = dto.expiryDate,
        isNotifyEnable = dto.isNotification,
        isPackagePinned = dto.pinned,
    )
}
