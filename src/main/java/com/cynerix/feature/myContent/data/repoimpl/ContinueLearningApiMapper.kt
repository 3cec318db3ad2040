package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.ContinueLearningDto
import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import javax.inject.Inject

/** A continue-learning item from the server to its stored row. */
class ContinueLearningApiMapper @Inject constructor() {

    fun map(dto: ContinueLearningDto) = ContinueLearningEntity(
        contentId = dto.contentId,
        parentPackageId = dto.parentPackageId ?: dto.packageId,
        childPackageId = dto.packageId,
        title = dto.title ?: "",
        thumbnailUrl = dto.thumbnail,
        lastAccessedAt = dto.lastAccessedAt ?: 0,
        onEbookPageNumber = dto.onPageNumber,
        packageCategories = dto.category ?: "",
        seekTime = dto.seekTime,
        videoDuration = dto.videoDuration,
    )
}
