package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.data.ParentPackageResponse
import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import javax.inject.Inject

/** A purchased package between its server form, its stored row and its domain form. */
class ParentPackageDbMapper @Inject constructor() {

    fun map(params: ContentListingParams) = MyContentItem(
        parentPackageId = params.parentPackageId,
        title = params.title,
        thumbnailUrl = params.thumbnailUrl,
        expiry = params.expiry,
        isExpired = params.expiry in 1 until System.currentTimeMillis(),
        childPackagesCount = params.childPackagesCount,
        isParentPackage = params.isParentPackage,
        categories = params.categories.orEmpty(),
        tags = params.packageCategories.orEmpty(),
        packagePurchaseDate = params.packagePurchaseDate,
        sectionCategory = params.sectionCategory,
        isExamModeEnabled = params.isExamModeEnabled,
        repurchased = params.repurchased,
        isLiveDoubtEnabled = params.isLiveDoubtEnabled,
        orderAmount = params.orderAmount,
        orderNo = params.orderNo,
        upgradeStatus = params.upgradeStatus,
        createdAt = params.createdAt,
        courses = params.courses.orEmpty(),
        certificationIncluded = params.certificationIncluded,
        communityLink = params.communityLink,
        liveTest = params.liveTest,
        isMahaPack = params.isMahaPack,
        isAlreadyExamsSelected = params.isAlreadyExamsSelected,
    )

    fun toContentListingParams(content: ParentPackageResponse) = ContentListingParams(
        parentPackageId = content.packageId,
        title = content.title,
        thumbnailUrl = content.thumbnail,
        expiry = content.expiry,
        childPackagesCount = content.childPackages?.size ?: 0,
        isParentPackage = content.parent,
        isPublished = content.isPublished,
        categories = content.categories,
        packageCategories = content.packageCategories,
        packagePurchaseDate = content.createdAt,
        repurchased = content.repurchased,
        isLiveDoubtEnabled = content.isLiveDoubtEnabled,
        orderAmount = content.orderAmount?.toDouble(),
        orderNo = content.orderNo,
        upgradeStatus = content.upgradeStatus,
        createdAt = content.createdAt ?: 0L,
        courses = content.courses?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() },
        certificationIncluded = content.certificationIncluded,
        communityLink = content.communityLink,
        liveTest = content.isLiveTest,
        isMahaPack = content.isMahaPack,
    )
}
