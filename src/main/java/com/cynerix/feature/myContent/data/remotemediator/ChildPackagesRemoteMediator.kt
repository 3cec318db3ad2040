package com.cynerix.feature.myContent.data.remotemediator

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.cynerix.feature.myContent.data.db.entity.CachedPackageEntity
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
     * pageNumber counts successful fetches and is sent as the request offset; offset counts items,
     * 10 per page, and is compared with the server total.
     */
    private var pageNumber = 0
    private var offset = 0

    /**
     * Once set, refreshes make no request, so the null response leads to MediatorResult.Error.
     */
    private var endReached = false

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, CachedPackageEntity>
    ): MediatorResult {
        return try {
            MediatorResult.Success(false)
            // Only refresh loads hit the network, and only until every package has been fetched
            val response = when (loadType) {
                LoadType.REFRESH -> {
                    if (endReached) null
                    else remoteDataSource.fetchChildPackages(
                        packageId = packageId,
                        classTagsList = selectedExamIdList.orEmpty(),
                        category = category?.tag,
                        offset = pageNumber,
                        ignoreExamPrefLogic = false,
                        limit = 10
                    )
                }
                else -> null
            }
            val packageList = response?.body()?.data?.packages?.map {
                // Keeps the locally stored pinned and subscribed flags for each fetched package;
                // with no category or no stored row, both become false.
                val subscribed = category?.let { packageCategory ->
                    localDataSource.observeChildPackage(
                        packageId,
                        it.id,
                        packageCategory,
                        selectedExamIdList.orEmpty()
                    ).first()
                }
                if (subscribed != null) {
                    it.pinned = subscribed.pinned ?: false
                    it.subscribed = subscribed.subscribed ?: false
                } else {
                    it.pinned = false
                    it.subscribed = false
                }
                it
            }
            // On an HTTP error or a missing body nothing is cached and the counters stay
            // unchanged.
            if (response?.isSuccessful == true && packageList != null) {
                val versionParams =
                    localDataSource.getParentPackage(packageId)
                // A missing category is stored under LIVE_CLASS here and in the insert below.
                val cachedItems = PackageCacheHelper.cachePackages(
                    packageList, contentDatabase,
                    localDataSource,
                    packageId,
                    category ?: PackageCategories.LIVE_CLASS,
                    versionParams?.version, selectedExamIdList
                )
                // Only the first page writes the listing keyed by package, tag and exam list.
                if (pageNumber == 0) {
                    localDataSource.insertPackages(packageId, category?.tag ?: PackageCategories.LIVE_CLASS.tag, selectedExamIdList.orEmpty(),cachedItems.toList())
                }
                pageNumber++
                offset += 10
                // A packagesCount of 25 ends after the third page, when offset reaches 30; a
                // missing count is 0, so the first page ends it.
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
            // Any thrown exception, including network failures, is reported to Paging as an error
            // result.
            MediatorResult.Error(exception)
        }
    }
}
