package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel
import java.util.Date
import javax.inject.Inject

/** A stored continue-learning row to its domain form. */
class ContinueLearningDbMapper @Inject constructor() {

    fun map(entity: ContinueLearningEntity) = PackageDomainModel(
        childPackageId = entity.childPackageId, parentPackageId = entity.parentPackageId,
        packageCat = entity.packageCategories, title = entity.title, thumbnail = entity.thumbnailUrl,
        contentId = entity.contentId, onPageNumber = entity.onEbookPageNumber,
        lastAccessedAt = Date(entity.lastAccessedAt), seekTime = entity.seekTime,
        videoDuration = entity.videoDuration, videoSolutionAvailable = entity.videoSolutionAvailable,
    )
}
