package com.cynerix.feature.myContent.ui.core.entities

import android.content.Context
import android.content.Intent
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity
import com.cynerix.modules.videos.ui.CourseDetailActivity
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import com.cynerix.feature.myContent.domain.entities.MyContentItem
import com.cynerix.feature.myContent.domain.entities.PackageDomainModel

/**
 * A package as the my-content screens and their adapters show it: a parent (purchased) package,
 * a child package, a live class, a continue-learning or a recently viewed item. The UI mappers
 * make it from the domain models.
 */
data class PackageUiModel(
    val packageId: Int?,
    val parentPackageId: Int = 0,
    val title: String? = null,
    val packageName: String? = null,
    val thumbnail: String? = null,
    val category: String? = null,
    val categoryName: String? = null,
    val examName: String? = null,
    val expiry: Long = 0,
    val isExpired: Boolean = false,
    val isParentPackage: Boolean = false,
    val childCount: Int = 0,
    val categories: List<String> = emptyList(),
    var isPinned: Boolean = false,
    var isSelected: Boolean = false,
    val isLiveNow: Boolean = false,
    val isComingSoon: Boolean = false,
    val isLiveClass: Boolean = false,
    var isNotifyMe: Boolean = false,
    val startTime: Long? = null,
    val certificationIncluded: Boolean = false,
    val contentId: Int? = null,
    val liveTest: Boolean = false,
    val liveTestCount: Int = 0,
    val seekTime: Long? = null,
    val videoDuration: Long? = null,
    val lastAccessedAt: Long = 0,
    val isMahaPack: Boolean = false,
    val isExamModeEnabled: Boolean = false,
    val isLiveDoubtEnabled: Boolean = false,
    val isAlreadyExamsSelected: Boolean = false,
    val communityLink: String? = null,
    var position: Int = 0,
) {
    /** A child package, live class or continue-learning item. */
    constructor(domain: PackageDomainModel) : this(
        packageId = domain.childPackageId,
        parentPackageId = domain.parentPackageId,
        title = domain.title,
        packageName = domain.packageName,
        thumbnail = domain.thumbnail,
        category = domain.packageCat,
        examName = domain.examName,
        expiry = domain.expiryDate,
        isExpired = domain.isExpired,
        isPinned = domain.isChildPackagePinned == true,
        isSelected = domain.isPackageSelected == true,
        isLiveNow = domain.isLiveNow,
        isComingSoon = domain.isComingSoon,
        isLiveClass = domain.isLiveClass,
        isNotifyMe = domain.isNotification,
        startTime = domain.batchStartTime,
        certificationIncluded = domain.certificationIncluded,
        contentId = domain.contentId,
        liveTest = domain.liveTest == true,
        liveTestCount = domain.liveTestCount ?: 0,
        seekTime = domain.seekTime,
        videoDuration = domain.videoDuration,
        lastAccessedAt = domain.lastAccessedAt.time,
    )

    /** A purchased (parent) package. */
    constructor(item: MyContentItem) : this(
        packageId = item.parentPackageId,
        parentPackageId = item.parentPackageId,
        title = item.title,
        packageName = item.title,
        thumbnail = item.thumbnailUrl,
        category = item.sectionCategory,
        expiry = item.expiry,
        isExpired = item.isExpired,
        isParentPackage = item.isParentPackage,
        childCount = item.childPackagesCount,
        categories = item.categories,
        certificationIncluded = item.certificationIncluded,
        liveTest = item.liveTest,
        isMahaPack = item.isMahaPack,
        isExamModeEnabled = item.isExamModeEnabled,
        isLiveDoubtEnabled = item.isLiveDoubtEnabled,
        isAlreadyExamsSelected = item.isAlreadyExamsSelected,
        communityLink = item.communityLink,
    )

    /** A recently viewed package. */
    constructor(query: ContentQuery) : this(
        packageId = query.packageId,
        parentPackageId = query.parentPackageId,
        title = query.title,
        packageName = query.title,
        thumbnail = query.thumbnail,
        category = query.category,
        expiry = query.expiry,
        isExpired = query.expiry in 1 until System.currentTimeMillis(),
        certificationIncluded = query.certificationIncluded,
        lastAccessedAt = query.lastAccessed,
    )

    val childPackagesCount: Int get() = childCount

    /** The screen section the card is listed in, where a view model tags it. */
    var sectionCategory: SectionCategories? = null

    /**
     * The screen that opens this card: a purchased package opens its dashboard, a test series its
     * tests, a video course or live-class course its chapters, an e-book package its e-books. Any
     * other content has no screen: null.
     */
    fun getIntent(context: Context): Intent? = when {
        isParentPackage -> Intent(context, PurchaseActivity::class.java)
            .putExtra("PARENT_PACKAGE_ID", packageId ?: 0)
            .putExtra("PARENT_PACKAGE_NAME", title)
            .putExtra("CHILD_PACKAGES_COUNT", childCount)
            .putExtra("IS_EXAM_MODE_ENABLED", isExamModeEnabled)
            .putExtra("IS_MAHA_PACK", isMahaPack)
            .putExtra("IS_ALREADY_EXAMS_SELECTED", isAlreadyExamsSelected)
            .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
            .putExtra("certificate", certificationIncluded)
        category == PackageCategories.TEST_SERIES.tag -> Intent(context, StorefrontQuizListActivity::class.java)
            .putExtra("INTENT_PACKAGE_ID", packageId.toString())
            .putExtra("INTENT_PACKAGE_NAME", title)
            .putExtra("INTENT_PACKAGE_THUMB", thumbnail)
            .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId.toString())
            .putExtra("already_purchased", true)
            .putExtra("child_already_purchased", true)
        category == PackageCategories.VIDEO_COURSES.tag || category == PackageCategories.LIVE_CLASS.tag -> Intent(context, CourseDetailActivity::class.java)
            .putExtra("INTENT_PACKAGE_ID", packageId ?: 0)
            .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId)
            .putExtra("courseName", title)
            .putExtra("contentType", category == PackageCategories.LIVE_CLASS.tag)
            .putExtra("already_purchased", true)
            .putExtra("child_already_purchased", true)
        category == PackageCategories.E_BOOKS.tag -> Intent(context, StorefrontEBookListActivity::class.java)
            .putExtra("INTENT_PACKAGE_ID", packageId.toString())
            .putExtra("INTENT_PACKAGE_NAME", title)
            .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId.toString())
            .putExtra("already_purchased", true)
            .putExtra("child_already_purchased", true)
        else -> null
    }
}
