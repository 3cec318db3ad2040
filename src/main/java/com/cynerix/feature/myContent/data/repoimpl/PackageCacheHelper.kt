package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.api.PackageDto
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import kotlinx.coroutines.flow.first

/** Keeps what the user set on a listing's stored packages across a refresh from the server. */
object PackageCacheHelper {

    /**
     * Carries the user's pins of the stored packages of this listing onto the incoming [data] (a
     * stored row is replaced by the server's), and returns the ids of pinned packages that this
     * page does not hold, so the listing keeps them.
     */
    suspend fun cachePackages(
        data: List<PackageDto>,
        contentDatabase: ContentDatabase,
        localDataSource: LocalDataSource,
        packageId: Int,
        category: PackageCategories,
        lastUpdatedTimeStamp: Long?,
        examId: String?,
        isComingSoonLabelRequired: Boolean,
    ): MutableList<Int> {
        val pinned = localDataSource.getPinnedContent(packageId, category, examId ?: "", true).first()
        val pinnedIds = pinned.map { it.packageId }.toSet()
        data.forEach { if (it.id in pinnedIds) it.pinned = true }
        val incoming = data.map { it.id }.toSet()
        return pinned.filter { it.packageId !in incoming && it.isComingSoon == isComingSoonLabelRequired }
            .map { it.packageId }.toMutableList()
    }
}
