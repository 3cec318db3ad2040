package com.cynerix.feature.myContent.data

import com.cynerix.feature.myContent.data.batch.Packages
import javax.inject.Inject

/** A batch package from the server (with its page, parent and exam set) as a row to store. */
class BatchPackageDbMapper @Inject constructor() {
    fun map(item: Packages) = BatchPackageEntry(
        item.packageIndex,
        item.pageNo,
        item.parentPackageId,
        item.examId,
        item.packageId,
        item.title,
        item.thumbnail,
        item.categories,
        item.communityLink,
        item.liveTestExists,
        item.isBatchExists,
        item.isBookmarked,
    )
}
