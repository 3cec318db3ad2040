package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.data.RecentlyViewedResponse
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import javax.inject.Inject

/** A recently viewed package as the server lists it, to its domain form (synced with the server). */
class RecentlyViewedApiMapper @Inject constructor() {

    fun map(item: RecentlyViewedResponse) = ContentQuery(
        packageId = item.packageId,
        parentPackageId = item.parentId,
        title = item.title,
        thumbnail = item.thumbnail,
        lastAccessed = item.lastAccessed,
        category = item.category,
        expiry = item.expiry,
        certificationIncluded = item.certificationIncluded,
        synced = true,
    )
}
