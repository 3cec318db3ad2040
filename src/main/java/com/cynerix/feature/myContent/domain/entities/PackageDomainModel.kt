/*
 * Holds one content package's display, expiry, live-class and playback-progress values as a data
 * class, so equality, hashing and copy cover every field, including the mutable selection and pin
 * flags.
 */
package com.cynerix.feature.myContent.domain.entities

import androidx.annotation.Keep
import java.util.Date

/**
 * Keep stops code shrinking from removing or renaming this class; thumbnail is the only parameter
 * without a default, and lastAccessedAt defaults to the moment of construction.
 */
@Keep
data class PackageDomainModel (
    var isChildPackagePinned: Boolean? = false,
    var isPackageSelected: Boolean? = false,
    var childPackageId: Int? = 0,
    val parentPackageId: Int = 0,
    var packageCat: String? = null,
    var title: String? = null,
    var thumbnail: String?,
    var expiryDate: Long = 0,
    var isExpired: Boolean = false,
    var examName: String? = null,
    var packageName: String? = null,
    var isLiveNow: Boolean = false,
    var isComingSoon: Boolean = false,
    var isLiveClass: Boolean = false,
    var isNotification: Boolean = false,
    val scheduleId: Int? = 0,
    var batchStartTime: Long? = 0,
    var certificationIncluded: Boolean = false,
    var contentId: Int? = 0,
    var onPageNumber: Int? = 0,
    val lastAccessedAt: Date = Date(),
    var liveTest: Boolean? = false,
    var liveTestCount: Int? = 0,
    var seekTime: Long? = 0,
    var videoDuration: Long? = 0,
    var videoSolutionAvailable: Boolean? = null,
)
