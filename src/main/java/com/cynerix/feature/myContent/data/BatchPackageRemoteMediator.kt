/*
 * Loads one exam's batch packages under a parent package page by page from the remote source into
 * the local database, tagging each package with the parent package id, exam id and page number,
 * and with its bookmark state taken from the user's favourites. A page counter kept in the
 * instance picks the page to fetch. It moves forward by one after each stored page, and REFRESH
 * sets it back to 0. A page with fewer than 10 packages ends pagination.
 */
package com.cynerix.feature.myContent.data

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.cynerix.feature.myContent.data.repoimpl.LocalDataSource
import com.cynerix.feature.myContent.data.repoimpl.RemoteDataSource
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.data.api.BatchDataResponse
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

@OptIn(ExperimentalPagingApi::class)
class BatchPackageRemoteMediator(
    private val remoteDataSource: RemoteDataSource,
    private val localDataSource: LocalDataSource,
    private val batchPackageDbMapper: BatchPackageDbMapper,
    private val packageId: Int,
    private val examId: Int
) : RemoteMediator<Int, BatchPackageEntry>() {
    /**
     * Holds the next page to request. It only advances after a page has been stored, so a failed
     * load retries the same page.
     */
    private var page = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, BatchPackageEntry>
    ): MediatorResult {
        return try {
            MediatorResult.Success(endOfPaginationReached = false)

            var response: Response<BatchDataResponse>? = null

            // While the counter is 0, the first page is fetched before the load type is checked. A
            // REFRESH at page 0 then uses this response.
            if (page == 0) {
                response = remoteDataSource.getBatchDetails(packageId, examId, page)
            }

            when (loadType) {
                // REFRESH starts again from page 0; PREPEND has nothing before the first page.
                LoadType.REFRESH -> {
                    // A REFRESH after later pages resets the counter and fetches page 0 again.
                    if (page != 0) {
                        page = 0
                        response = remoteDataSource.getBatchDetails(packageId, examId, page)
                    }
                }

                LoadType.PREPEND -> {
                    return MediatorResult.Success(endOfPaginationReached = true)
                }

                LoadType.APPEND -> {
                    response = remoteDataSource.getBatchDetails(packageId, examId, page)
                }
            }

            // Null if the body, its data or its packages list is missing.
            val responseData = response?.body()?.data?.packages

            // Any of these failures returns an error without touching the database or the counter.
            if (response == null || !response.isSuccessful || responseData == null) {
                MediatorResult.Error(Throwable("Something went wrong!!"))
            } else {
                val batchPackageEntries = mutableListOf<BatchPackageEntry>()
                // The user's bookmarked batches of the parent package come from its favourites.
                val bookmarkResponse = remoteDataSource.getFavouriteBatch(packageId)
                // Null when the favourites call is not a Resource.Success. The page is then stored
                // with the bookmark flags it arrived with.
                val bookmarkedIds = (bookmarkResponse as? Resource.Success)?.data
                    ?.filter { it.isBookmarked }?.map { it.packageId }
                if (bookmarkedIds == null) {
                    responseData.forEach {
                        it.parentPackageId = packageId
                        it.examId = examId
                        it.pageNo = page
                        batchPackageEntries.add(batchPackageDbMapper.map(it))
                    }
                    // Only this branch clears this page's old rows before inserting.
                    localDataSource.deletePackages(packageId, page)
                    localDataSource.insertPackages(batchPackageEntries, page)
                    // For example, 7 packages on page 2 ends paging, while exactly 10 lets another
                    // APPEND ask for page 3.
                    MediatorResult.Success(endOfPaginationReached = responseData.size < 10 || response.isSuccessful.not())
                        .apply {
                            page++
                        }

                } else {
                    responseData.forEach {
                        // If the bookmarked ids are [5, 9], package 9 is marked bookmarked and
                        // package 4 is not.
                        it.isBookmarked = bookmarkedIds.contains(it.packageId)
                        it.parentPackageId = packageId
                        it.examId = examId
                        it.pageNo = page
                        batchPackageEntries.add(batchPackageDbMapper.map(it))
                        // The selection is written per package as it is tagged, before the page is
                        // inserted.
                        localDataSource.updatePackageSelection(
                            it.parentPackageId, it.packageId, it.examId, it.isBookmarked
                        )
                    }
                    localDataSource.insertPackages(batchPackageEntries, page)
                    MediatorResult.Success(endOfPaginationReached = responseData.size < 10 || response.isSuccessful.not())
                        .apply {
                            page++
                        }
                }
            }
        } catch (e: IOException) {
            // Network, HTTP and other failures all become an error result, and the counter stays
            // unchanged.
            return MediatorResult.Error(e)
        } catch (e: HttpException) {
            return MediatorResult.Error(e)
        } catch (e: Exception) {
            return MediatorResult.Error(e)
        }
    }
}
