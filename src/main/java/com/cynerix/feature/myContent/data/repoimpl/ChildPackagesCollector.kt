/*
 * Handles each child-package category response. It restores the pinned and exam-mode flags for
 * each package from the local cache, writes the updated packages back through PackageCacheHelper,
 * and then emits the requested package ids unchanged.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.api.ChildPackageCategoryResponseDto
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.repoimpl.PackageCacheHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.y

class ChildPackagesCollector<T>(
    private val collector: FlowCollector<List<String>>,
    private val impl: MyContentRepositoryImpl,
    private val examId: Int,
    private val categories: PackageCategories,
    private val packageIds: List<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val childPackagesResponse = value as ChildPackageCategoryResponseDto
        // This lookup can return null, and then parentId is cached as null.
        val listingParams = impl.localDataSource.getParentPackage(examId)
        val packages =
            childPackagesResponse.data.packages.map {
                // The package key uses a single id as it is. Several ids are joined with
                // joinToString's default separator, so ["a","b"] becomes "a, b". The cache write
                // below uses the same key.
                val localInfo =
                    impl.localDataSource.getCachedChildPackage(
                        examId,
                        it.id,
                        categories,
                        if (packageIds.size == 1) packageIds[0] else packageIds.joinToString { ToCommaSeparator.toCommaSeparator(it) },
                    ).y()
                it.apply {
                    // A package with no cached row is stored as unpinned and not in exam mode.
                    // apply changes the response items in place.
                    pinned = localInfo?.pinned ?: false
                    examMode = localInfo?.examMode ?: false
                }
            }
        PackageCacheHelper.cachePackages(
            packages = packages,
            contentDatabase = impl.contentDatabase,
            localDataSource = impl.localDataSource,
            examId = examId,
            categories,
            parentId = listingParams?.parentPackageId,
            packageId = if (packageIds.size == 1) packageIds[0] else packageIds.joinToString { ToCommaSeparator.toCommaSeparator(it) },
        )
        collector.emit(packageIds)
    }
}
