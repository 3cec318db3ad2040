package com.cynerix.feature.myContent.data

import com.cynerix.feature.myContent.data.batch.Packages

/** A stored batch package row as the batch screens' Packages model. */
class PackagesMapper @javax.inject.Inject constructor() {
    fun map(entry: BatchPackageEntry) = Packages(
        entry.packageIndex,
        entry.pageNo,
        entry.parentPackageId,
        entry.examId,
        entry.packageId,
        entry.title,
        entry.thumbnail,
        entry.categories,
        entry.communityLink,
        entry.liveTestExists,
        entry.isBookmarked,
        entry.isBatchExists,
    )
}
