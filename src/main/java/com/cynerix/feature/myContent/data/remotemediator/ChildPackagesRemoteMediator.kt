/*
 * Fills the local database with a parent package's child packages from the server, one page of ten
 * at a time, for the Paging library. Each refresh or append copies the pinned and subscribed flags
 * from the stored row onto each fetched package, then caches the packages and saves child rows.
 * The page position lives in the instance: a refresh resets it and each stored page advances it.
 * Prepend never fetches. Failed responses and exceptions become MediatorResult.Error.
 */
package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
import com.cynerix.feature.myContent.data.db.entity.ChildPackageEntity
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.feature.myContent.data.repoimpl.PackageCacheHelper
import kotlinx.coroutines.flow.first

@OptIn(ExperimentalPagingApi::class)
class ChildPackagesRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val contentDatabase: ContentDatabase,
    private val localDataSource: LocalDataSource,
    private val packageId: Int,
    private val selectedExamIdList: String?,
    private val category: PackageCategories?
) : RemoteMediator<Int, CachedPackageEntity>() {
    /**
     * This is the zero-based page index sent as pageNo.
     */
    private var pageNumber = 0
    /**
     * Counts packages requested so far, at ten per page, for comparison with the server's
     * packagesCount. For example, after three pages offset is 30, so a total of 25 ends paging.
     */
    private var offset = 0

    /** Set once the server total is fetched: appends then make no request. */
    private var endReached = false

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, CachedPackageEntity>
    ): MediatorResult {
        return try {
            MediatorResult.Success(false)
            // A refresh starts again at the first page; appends fetch until every package is in
            if (loadType == LoadType.PREPEND) return MediatorResult.Success(endOfPaginationReached = true)
            // Clearing all three fields makes the next request page 0.
            if (loadType == LoadType.REFRESH) {
                pageNumber = 0
                offset = 0
                endReached = false
            }
            // Once endReached is set, appends return with no network call until the next refresh.
            if (endReached) return MediatorResult.Success(endOfPaginationReached = true)
            val response = remoteDataSource.getChildPackageCategories(
                packageId = packageId,
                examsList = selectedExamIdList.orEmpty(),
                category = category?.tag,
                pageNo = pageNumber,
                isComingSoon = false,
                pageSize = 10
            )
            // On a failed response the body is null, so packageList is null and the else branch
            // returns an error.
            val packageList = response.body()?.data?.packages?.map {
                // With a category, the first emission of the stored package flow supplies the
                // flags. Without one nothing is read and both flags become false.
                val subscribed = category?.let { packageCategory ->
                    localDataSource.getPackageFlow(
                        packageId,
                        it.id,
                        packageCategory,
                        selectedExamIdList.orEmpty()
                    ).first()
                }
                if (subscribed != null) {
                    // Flags that are null in storage count as false.
                    it.pinned = subscribed.isPackagePinned ?: false
                    it.subscribed = subscribed.isPackageSelected ?: false
                } else {
                    it.pinned = false
                    it.subscribed = false
                }
                it
            }
            if (response.isSuccessful && packageList != null) {
                val versionParams =
                    localDataSource.getParentPackage(packageId)
                // A null category is cached under LIVE_CLASS, together with the parent's createdAt
                // if it exists. The returned ids are joined to this page's ids in the listing
                // write.
                val cachedItems = PackageCacheHelper.cachePackages(
                    packageList, contentDatabase,
                    localDataSource,
                    packageId,
                    category ?: PackageCategories.LIVE_CLASS,
                    versionParams?.createdAt, selectedExamIdList, false
                )
                // This uses the same LIVE_CLASS fallback, so the child rows and the listing use
                // the tag used for caching.
                val tag = category?.tag ?: PackageCategories.LIVE_CLASS.tag
                localDataSource.saveChildPackages(packageList.map {
                    // When the server leaves these fields out, title defaults to "", expiry to 0
                    // and liveTest to false.
                    ChildPackageEntity(
                        packageId = it.id, parentPackageId = packageId, title = it.title ?: "",
                        thumbnailUrl = it.thumbnail, category = tag, examIds = selectedExamIdList.orEmpty(),
                        isNotifyEnable = it.isNotification, expiry = it.expiryDate ?: 0,
                        liveTest = it.liveTest ?: false,
                    )
                })
                // Only the first page writes the listing keyed by package, tag and exam list: its
                // packages and the pinned ones it lacks stay, the others stored before go.
                if (pageNumber == 0) {
                    localDataSource.updateCategoryContent(packageId, tag, selectedExamIdList.orEmpty(), packageList.map { it.id } + cachedItems)
                }
                // These fields move only after storing succeeds, so an exception leaves the
                // position on the same page for a retry.
                pageNumber++
                offset += 10
                // A missing count reads as 0, so the first page sets offset to 10, which is at
                // least 0, and sets endReached.
                val total = response.body()?.data?.packagesCount ?: 0
                if (offset >= total) {
                    endReached = true
                }
                MediatorResult.Success(
                    endOfPaginationReached = packageList.size < 10 || packageList.isEmpty() || !response.isSuccessful
                )
            } else
                MediatorResult.Error(Throwable("Something went wrong!!"))
        } catch (exception: Exception) {
            // Exceptions from the request, from first() or from the database are returned as
            // errors.
            MediatorResult.Error(exception)
        }
    }
}
