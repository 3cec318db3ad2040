package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.LocalPackage
import com.cynerix.feature.myContent.domain.entities.ContentQuery
import javax.inject.Inject

/** A recently viewed package between its stored row and its domain form. */
class RecentlyViewedDbMapper @Inject constructor() {

    fun map(row: LocalPackage) = ContentQuery(
        packageId = row.packageId,
        parentPackageId = row.parentPackageId,
        title = row.title,
        thumbnail = row.thumbnailUrl,
        lastAccessed = row.lastAccessed,
        category = row.category,
        expiry = row.expiry,
        synced = row.isSyncedToServer,
    )

    fun map(query: ContentQuery) = LocalPackage(
        packageId = query.packageId,
        parentPackageId = query.parentPackageId,
        title = query.title,
        thumbnailUrl = query.thumbnail,
        lastAccessed = query.lastAccessed,
        category = query.category,
        isSyncedToServer = query.synced,
        expiry = query.expiry,
    )
}
